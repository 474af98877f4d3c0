package com.lorvavio.hospital.ui.choosecity

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.basic.Token
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChooseCityTest : AppTest() {

    @Test
    fun aPickedCityBecomesTheHomeTabsCity() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvLeft")
        assertEquals(ChooseCityActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("广州"))
        phone.click("text=上海")
        assertEquals("上海", Token.city)
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("[tvLeft] 上海"))
    }
}
