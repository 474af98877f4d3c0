package com.lorvavio.hospital.im

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.mine.myreserve.MyReserveActivity
import com.lorvavio.hospital.ui.mine.myreserve.MyReserveDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Chat with an expert: opened by the rong:// address a paid reservation sends, timed by the booked window. */
class ConversationTest : AppTest() {

    /**
     * Formats now plus the given minutes in the pattern the intent extras use. For example,
     * time(-5) is five minutes ago, so a window of -5 to 25 is open with 25 minutes left.
     */
    private fun time(minutes: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + minutes * 60_000L))

    /** What the reservation detail's rl_consult sends. */
    private fun openChat(title: String?, start: Int, end: Int) {
        // The address host is the app's own process name, so the VIEW intent resolves inside this
        // app. The untitled test expects targetId 5 to be named as the expert 刘医生.
        val uri = Uri.parse("rong://" + phone.activity!!.applicationInfo.processName).buildUpon()
                .appendPath("conversation").appendPath("private").appendQueryParameter("targetId", "5")
                .apply { if (title != null) appendQueryParameter("title", title) }.build()
        phone.activity!!.startActivity(Intent("android.intent.action.VIEW", uri)
                .putExtra("nowTime", time(0)).putExtra("startTime", time(start)).putExtra("endTime", time(end)))
        phone.settle()
    }

    @Test
    fun chatOpensFromTheRongAddressWithTitleAndCountdown() {
        logIn()
        openChat("与专家刘医生的聊天", -5, 25)
        assertEquals(ConversationActivity::class.java, phone.activity!!.javaClass)
        // Advancing the paused looper by 1.5 s lets the countdown tick. A window ending 25 minutes
        // ahead then shows about 24:58 left, which is why the check is only the prefix 24:5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val shown = screen()
        assertTrue(shown, shown.contains("与专家刘医生的聊天") && shown.contains("开始倒计时……") && shown.contains("剩余时间：24:5"))
    }

    @Test
    fun aPaidReservationOpensItsChatWhichClosesOutsideTheBookedTime() {
        logIn()
        phone.start(MyReserveDetailActivity::class.java.name, mapOf("id" to "O1002"))
        phone.click("rl_consult")
        assertEquals(ConversationActivity::class.java, phone.activity!!.javaClass)
        val shown = screen()
        assertTrue(shown, shown.contains("与专家李医生的聊天") && shown.contains("不在时间段内，即将断开连接"))
        // Three seconds of looper time let the disconnect that follows the out-of-window notice
        // run. The test then expects to be back on the reservation detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        phone.settle()
        assertEquals(MyReserveDetailActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun theReservationBookedForNowCountsDownAndTheDoneOneOpensItsRecord() {
        logIn()
        phone.start(MyReserveActivity::class.java.name)
        phone.click("recyclerView#0")
        phone.click("rl_consult")
        assertTrue(screen().contains("开始倒计时……"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The two samples are taken two seconds apart and compared as strings. 24:58 against 24:56
        // compares lower, and zero-padded minutes keep this true across a minute change.
        val first = (phone.view("tv_second") as TextView).text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val later = (phone.view("tv_second") as TextView).text.toString()
        assertTrue("$first, $later", first.startsWith("剩余时间：") && later < first)
        phone.back()
        phone.back()
        // Row 3 is the finished reservation. Its consult label reads 查看记录, and its chat opens as a
        // record after the looper runs.
        phone.click("recyclerView#3")
        assertEquals("查看记录", (phone.view("tvConsult") as TextView).text.toString())
        phone.click("rl_consult")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        phone.settle()
        assertTrue(screen().contains("与专家李医生的聊天记录"))
    }

    @Test
    fun withoutATitleTheChatNamesTheExpertOfTheTarget() {
        logIn()
        openChat(null, -5, 25)
        assertTrue(screen().contains("与专家刘医生的聊天"))
    }
}
