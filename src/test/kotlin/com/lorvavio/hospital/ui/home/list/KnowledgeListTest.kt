/*
 * Logs in and opens the health-knowledge list. It checks the field tabs and the first rows, then
 * opens an article by its title, likes it and comments on it.
 */
package com.lorvavio.hospital.ui.home.list

import android.support.design.widget.TabLayout
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.detail.KnowledgeDetailActivity
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.home.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KnowledgeListTest : AppTest() {

    @Test
    fun anArticleFromTheListIsLikedAndCommented() {
        logIn()
        phone.start(KnowledgeListActivity::class.java.name)
        val tabs = phone.view("tabLayout") as TabLayout
        // The first tab covers all fields, and five single fields follow in this order. Three
        // articles are listed at first.
        assertEquals(listOf("全领域", "心内科", "内分泌科", "骨科", "心理科", "儿科"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(3, phone.rowTexts("recyclerView").size)
        phone.click("text=久坐族护腰指南")
        assertEquals(KnowledgeDetailActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("每坐一小时起身活动五分钟"))
        // A single tap shows a count of 1 beside the heart.
        phone.click("tvLike")
        assertTrue(screen().contains("[tvLike] 1"))
        // a heart beside the count says what it counts
        assertTrue((phone.view("tvLike") as TextView).compoundDrawables[0].shows(R.drawable.like_uncheck))
        phone.click("tvComment")
        phone.type("et", "很实用的知识文章")
        // Sending the comment comes back to the article, whose message list then holds just that
        // comment.
        phone.click("tvRight")
        assertEquals(KnowledgeDetailActivity::class.java, phone.activity!!.javaClass)
        assertTrue(phone.rowTexts("rvMessage").single().contains("很实用的知识文章"))
    }
}
