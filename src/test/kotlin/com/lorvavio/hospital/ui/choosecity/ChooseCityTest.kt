/*
 * Checks the city picker opened from the home tab's left button. Tapping a listed city stores it
 * in Token.city and returns home, where tvLeft shows it. With the cities table emptied, a touch on
 * the side bar leaves the screen as it is.
 */
package com.lorvavio.hospital.ui.choosecity

import android.view.MotionEvent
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

    @Test
    fun theSideBarDoesNothingWhileNoCityIsListed() {
        server.rows("cities").clear()
        phone.start(ChooseCityActivity::class.java.name)
        val sideBar = phone.view("sideBar")
        // A down event at the bar's centre would normally pick an index letter. With no cities
        // listed there is nothing to jump to, and the city screen must stay open.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.width / 2f, sideBar.height / 2f, 0))
        assertEquals(ChooseCityActivity::class.java, phone.activity!!.javaClass)
    }
}
