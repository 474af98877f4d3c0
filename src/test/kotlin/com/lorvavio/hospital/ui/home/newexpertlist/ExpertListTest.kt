package com.lorvavio.hospital.ui.home.newexpertlist

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.rowNames
import com.lorvavio.hospital.ui.home.rows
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

    @Test
    fun theExpertListSearchesSortsAndFilters() {
        phone.start(ExpertListNewActivity::class.java.name)
        assertEquals(listOf("李医生", "赵医生", "陈医生", "吴医生"), names())
        phone.click("rbHaoping")
        assertEquals(listOf("李医生", "陈医生", "吴医生", "赵医生"), names())
        search("赵")
        assertEquals(listOf("赵医生"), names())
        search("")
        assertEquals(listOf("李医生", "陈医生", "吴医生", "赵医生"), names())
        filter("心理科")
        assertEquals(listOf("赵医生"), names())
        filter("全部", "上海", "高级专家")
        assertEquals(listOf("陈医生"), names())
    }

    /** Opens the filter drawer, taps a field, then a city and a level if given, and confirms. */
    private fun filter(field: String, city: String? = null, level: String? = null) {
        Thread.sleep(2000) // the drawer's buttons take one tap in 2 s
        phone.click("tvShaixuan")
        phone.tapRowText("rvDomain", field)
        assertEquals(listOf(field), chosen("rvDomain"))
        city?.let { phone.tapRowText("rvCity", it) }
        level?.let { phone.tapRowText("rvType", it) }
        phone.click("tvConfirm")
    }

    /** The chips of a list drawn as chosen (white on the chosen colour). */
    private fun chosen(listId: String) = phone.rows(listId).map { it.findViewById<TextView>(R.id.tv) }
            .filter { it.currentTextColor == Color.WHITE }.map { it.text.toString() }

    /** Types into the search box and waits out its pause. */
    private fun search(text: String) {
        phone.type("etSearch", text)
        Thread.sleep(1500)
        phone.settle()
    }
}
