/*
 * Opens the news list from the more button on the home screen. It checks that the list runs newest
 * first and that a row opens in the web detail screen.
 */
package com.lorvavio.hospital.ui.home.list

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.home.detail.HomeNewsDetailWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsListTest : AppTest() {

    @Test
    fun newsListsNewestFirstAndOpensOne() {
        phone.start(HomeActivity::class.java.name)
        phone.click("ivNoticeMore")
        assertEquals(NewsListActivity::class.java, phone.activity!!.javaClass)
        val news = phone.rowTexts("recyclerView")
        assertTrue(news.first().contains("春季过敏防护"))
        assertTrue(news.last().contains("冬季养生指南"))
        phone.click("recyclerView#0")
        assertEquals(HomeNewsDetailWebActivity::class.java, phone.activity!!.javaClass)
        // The first row is news 7, handed on as an int extra; the -1 default would show that none
        // was passed.
        assertEquals(7, phone.activity!!.intent.getIntExtra("id", -1))
    }
}
