package com.lorvavio.hospital.search

import android.support.design.widget.TabLayout
import android.view.View
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity
import com.lorvavio.hospital.ui.home.rowNames
import com.lorvavio.hospital.ui.home.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GlobalSearchTest : AppTest() {

    @Test
    fun aPopularSearchFindsEveryKindAndMoreOpensItsTab() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvSearch")
        assertEquals(HistorySearchActivity::class.java, phone.activity!!.javaClass)
        phone.click("text=王医生")
        assertEquals(GlobalSearchActivity::class.java, phone.activity!!.javaClass)
        assertEquals(listOf("王医生"), phone.rowNames("expertRecyclerView"))
        assertEquals(3, server.rows("searches").first { it.getString("keyword") == "王医生" }.getIntValue("count"))
        phone.back()
        phone.click("text=高血压")
        // the 全部 tab: business matched by its content
        assertTrue(phone.rowTexts("businessRecyclerView").single().contains("合作机会4"))
        phone.click("llMoreBusiness")
        assertEquals(2, (phone.view("tabLayout") as TabLayout).selectedTabPosition)
    }

    @Test
    fun aKeywordWithNoHitsShowsThePlaceholder() {
        phone.start(GlobalSearchActivity::class.java.name, mapOf("content" to "无此内容"))
        assertEquals(View.VISIBLE, phone.view("rlNull").visibility)
        assertEquals(1, server.rows("searches").first { it.getString("keyword") == "无此内容" }.getIntValue("count"))
    }
}
