/*
 * Drives an expert's detail page. Following and unfollowing add and remove a follows row, and the
 * mailbox stores a question in mails only once it is long enough. The more-talks list has one tab
 * per field, and a logged-out follow is refused with the login prompt. follows() turns the table
 * into userId to specialistId pairs for direct comparison.
 */
package com.lorvavio.hospital.ui.home.detail

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.adapter.ExpertTalkFragPageAdapter
import com.lorvavio.hospital.ui.home.list.ExpertTalkListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpertDetailTest : AppTest() {

    private fun follows() = server.rows("follows").map { it.getString("userId") to it.getString("specialistId") }

    @Test
    fun aHomeExpertIsFollowedThenUnfollowed() {
        logIn()
        // Row 0 of the home experts list is 李医生, whose follow is stored as specialistId "2" for
        // user "1".
        phone.click("rvExperts#0")
        assertEquals(ExpertDetailActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("[tvName] 李医生"))
        phone.click("followLayout")
        assertEquals(listOf("1" to "2"), follows())
        assertTrue(screen().contains("[tvFollow] 已关注"))
        // A wall-clock pause of just over two seconds before the second press on the same button,
        // which must unfollow.
        Thread.sleep(2100)
        phone.click("followLayout")
        assertEquals(emptyList<Pair<String, String>>(), follows())
        assertTrue(screen().contains("[tvFollow] 关注"))
    }

    @Test
    fun theMailboxSendsAQuestionAndRefusesAShortOne() {
        logIn()
        phone.start(ExpertDetailActivity::class.java.name, mapOf("id:int" to "2"))
        phone.click("rbMail")
        phone.click("tvOrder")
        assertEquals(ExpertInformationActivity::class.java, phone.activity!!.javaClass)
        phone.type("etDescribe", "怎么办")
        phone.click("tvSubmit")
        // "怎么办" has three characters, below the five-character minimum the message states. Nothing
        // is stored, and the form stays open.
        assertTrue(screen().contains("问题描述不能低于5个字"))
        Thread.sleep(2100)
        phone.type("etDescribe", "请问高血压怎么调理")
        phone.click("tvSubmit")
        assertEquals(ExpertDetailActivity::class.java, phone.activity!!.javaClass)
        // The longer question is stored once, under expert 2, and the form returns to the detail
        // page.
        assertEquals(listOf("2" to "请问高血压怎么调理"), server.rows("mails").map { it.getString("specialistId") to it.getString("content") })
    }

    @Test
    fun moreTalksHasATabPerFieldThatListsOnlyItsTalks() {
        phone.start(ExpertDetailActivity::class.java.name, mapOf("id:int" to "2"))
        phone.click("tvMorePoint")
        assertEquals(ExpertTalkListActivity::class.java, phone.activity!!.javaClass)
        val tabs = phone.view("tabLayout") as TabLayout
        assertEquals(listOf("全部", "心内科", "内分泌科", "骨科", "心理科", "儿科"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        phone.click("text=骨科")
        // the page the pager shows now
        val pager = phone.view("viewPager") as ViewPager
        // The pager keeps several pages alive. The current item's own fragment view is read, not
        // the first recyclerView found by id.
        val list = (pager.adapter as ExpertTalkFragPageAdapter).getItem(pager.currentItem).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Each title carries a bracketed prefix that substringAfter("】 ") removes. For example,
        // "【x】 颈椎病预防" becomes "颈椎病预防".
        assertEquals(listOf("颈椎病预防"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString().substringAfter("】 ") })
    }

    @Test
    fun followingNeedsALoggedInUser() {
        phone.start(ExpertDetailActivity::class.java.name, mapOf("id:int" to "2"))
        phone.click("followLayout")
        assertTrue(screen().contains("请前往登录"))
        // A logged-out follow attempt must leave the follows table empty as well as show the
        // prompt.
        assertTrue(follows().isEmpty())
    }
}
