package com.lorvavio.hospital.ui.home.newexpertlist

import android.view.View
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.home.rowNames
import com.lorvavio.hospital.ui.home.tapRowText
import org.junit.Assert.assertEquals
import org.junit.Test

class ExpertListTest : AppTest() {

    /** The experts' names in the shown list, in order. */
    private fun names(): List<String> =
            if (phone.view("recyclerView").visibility != View.VISIBLE) emptyList() else phone.rowNames("recyclerView")

    @Test
    fun freeExpertsOpenFromHome() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvMoreFreeExpert")
        assertEquals(FreeExpertListActivity::class.java, phone.activity!!.javaClass)
        assertEquals(listOf("王医生", "张医生", "刘医生", "周医生"), names())
    }
}
