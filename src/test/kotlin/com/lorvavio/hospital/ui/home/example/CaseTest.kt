/*
 * Walks the case screens: it opens the list from home, narrows it to one field, opens a case and
 * checks its browse count, then likes the case and posts a comment. A second test sends an empty
 * comment and expects a refusal.
 */
package com.lorvavio.hospital.ui.home.example

import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.example.detail.ExampleDetailActivity
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.home.shows
import com.lorvavio.hospital.ui.home.tapRowText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CaseTest : AppTest() {

    @Test
    fun aCaseOfAFieldIsReadLikedAndCommented() {
        logIn()
        phone.click("tvMoreExample")
        assertEquals(ExampleListActivity::class.java, phone.activity!!.javaClass)
        // Five cases are listed before a field is picked. Picking 心内科 leaves one, which is
        // compared by the row text before its first space.
        assertEquals(5, phone.rowTexts("recyclerView").size)
        phone.tapRowText("rvDomain", "心内科")
        assertEquals(listOf("儿童哮喘管理"), phone.rowTexts("recyclerView").map { it.substringBefore(" ") })
        phone.click("recyclerView#0")
        assertEquals(ExampleDetailActivity::class.java, phone.activity!!.javaClass)
        // the case's answer and the browse count's answer race; whichever lands last is shown
        assertTrue((phone.view("tvReadNum") as TextView).text.toString() in listOf("75", "76"))
        // Opening case 5 counts one browse on the server, taking readNum from 75 to 76.
        assertEquals(76, server.rows("cases").first { it.getString("id") == "5" }.getIntValue("readNum"))
        phone.click("llLike")
        // One tap on llLike lifts the shown count to 11 and checks the heart.
        assertTrue(screen().contains("[tvLikeNum] 赞11"))
        assertTrue((phone.view("ivLike") as ImageView).drawable.shows(R.drawable.like_check))
        phone.click("tvToComment")
        phone.type("etComment", "控制得很好")
        phone.click("tvSendComment")
        assertTrue(phone.rowTexts("rvMessage").single().contains("控制得很好"))
    }

    @Test
    fun anEmptyCommentIsRefused() {
        phone.start(ExampleDetailActivity::class.java.name, mapOf("id:int" to "1"))
        // Nothing has been typed, so the send is refused with a prompt and the server stores no
        // comment.
        phone.click("tvSendComment")
        assertTrue(screen().contains("请输入评论内容！"))
        assertTrue(server.rows("comments").isEmpty())
    }
}
