/*
 * Drives the expert-talk detail screen through the phone helper and checks both what it shows and
 * the rows the server records. Each test logs in and opens talk 1 of expert 1. The first test
 * walks through a like, an unlike, a collect, a comment and a like on that comment. The second
 * follows the expert and sends a comment that is too short.
 */
package com.lorvavio.hospital.ui.home.detail

import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.home.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpertTalkDetailTest : AppTest() {

    /**
     * Passes the talk as id and its expert as id2, both 1; each test calls this first.
     */
    private fun openTalk() {
        logIn()
        phone.start(ExpertTalkDetailActivity::class.java.name, mapOf("id" to "1", "id2" to "1"))
    }

    @Test
    fun aTalkIsLikedAndUnlikedCollectedAndCommented() {
        openTalk()
        assertTrue(screen().contains("[tvTopTitle] 高血压的日常管理"))
        assertTrue(screen().contains("[tvSnap] 3"))
        // The like count starts at 3. One tap raises it to 4 and checks the heart, and the tap
        // after the pause takes it back to 3.
        phone.click("ivLike")
        assertTrue(screen().contains("[tvSnap] 4"))
        assertTrue((phone.view("ivLike") as ImageView).drawable.shows(R.drawable.like_check))
        // Keeps the two taps on ivLike more than two seconds apart; the unlike assertion after it
        // relies on the second tap being taken.
        Thread.sleep(2100)
        phone.click("ivLike")
        assertTrue(screen().contains("[tvSnap] 3"))
        phone.click("tvCollect")
        // The collect is stored as exactly one row, pairing user 1 with talk 1.
        assertEquals(listOf("1" to "1"), server.rows("collections").map { it.getString("userId") to it.getString("talkId") })
        // Reopening the screen makes it read the collection back, and tvCollect shows it in the
        // collected colour.
        phone.start(ExpertTalkDetailActivity::class.java.name, mapOf("id" to "1", "id2" to "1"))
        assertEquals(phone.activity!!.getColor(R.color.collected), (phone.view("tvCollect") as TextView).currentTextColor)
        phone.click("tvComment")
        phone.type("et", "这篇文章很有帮助")
        // Sending returns to the detail screen, where the new comment is the only message row.
        phone.click("tvRight")
        assertEquals(ExpertTalkDetailActivity::class.java, phone.activity!!.javaClass)
        assertTrue(phone.rowTexts("rvMessage").single().contains("这篇文章很有帮助"))
        phone.click("tvMoreMessage")
        assertEquals(ExpertTalkCommentsActivity::class.java, phone.activity!!.javaClass)
        // Liking the comment from the full list shows a count of 1 with the checked heart, and
        // stores one like of kind talkComment.
        phone.click("tvLike")
        assertTrue(phone.rowTexts("recyclerView").single().contains("1"))
        assertTrue(phone.row("recyclerView", 0).findViewById<TextView>(R.id.tvLike).compoundDrawables[0].shows(R.drawable.like_check))
        assertEquals(1, server.rows("likes").count { it.getString("kind") == "talkComment" })
    }

    @Test
    fun aShortCommentIsRefusedAndTheFollowFollows() {
        openTalk()
        phone.click("tvFollow")
        assertTrue(screen().contains("[tvFollow] 已关注"))
        assertEquals(listOf("1" to "1"), server.rows("follows").map { it.getString("userId") to it.getString("specialistId") })
        phone.click("tvComment")
        // One character is below the five-character minimum, so the refusal is shown and no
        // comment row is stored.
        phone.type("et", "好")
        phone.click("tvRight")
        assertTrue(screen().contains("留言不能低于5个字"))
        assertTrue(server.rows("comments").isEmpty())
    }
}
