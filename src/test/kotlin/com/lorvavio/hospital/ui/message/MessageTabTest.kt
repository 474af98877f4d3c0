/*
 * Checks the message tab and the screens it leads to. It covers what shows right after login and
 * that the more list survives a rotation. It also covers a tab opened before login, paging that
 * adds rows once and resets after a detail, and that one user cannot open another's message.
 * Screen text is passed as the assertion message so that a failure prints what was shown.
 */
package com.lorvavio.hospital.ui.message

import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The message tab: system messages for everyone, the user's own messages, the full lists and a detail. */
class MessageTabTest : AppTest() {

    @Test
    fun rightAfterLoginTheTabShowsSystemAndOwnMessagesMoreListsAndADetail() {
        logIn()
        phone.click("tvTabMessage")
        var shown = screen()
        // 欢迎使用 is a system message and 您的预约已确认 is one of the user's own; both appear under the
        // same 来自 prefix.
        assertTrue(shown, shown.contains("来自:    欢迎使用") && shown.contains("来自:    您的预约已确认"))
        phone.click("tvMoreUserNotify")
        assertEquals(MessageListActivity::class.java, phone.activity!!.javaClass)
        shown = screen()
        assertTrue(shown, shown.contains("来自:    专家回复了您的咨询") && shown.contains("来自:    服务升级通知"))
        // Row 0 of the user's list opens the appointment message, shown as an official notice.
        phone.click("recyclerView#0")
        assertEquals(MessageDetailActivity::class.java, phone.activity!!.javaClass)
        shown = screen()
        assertTrue(shown, shown.contains("官方通知详情") && shown.contains("[tvNewsTitle] 您的预约已确认") && shown.contains("[tvFrom] 官方通知"))
    }

    @Test
    fun theMoreListStaysWhenThePhoneIsTurned() {
        logIn()
        phone.click("tvTabMessage")
        phone.click("tvMoreUserNotify")
        // After the rotation, the list screen is still on top and shows the same messages.
        phone.rotate()
        assertEquals(MessageListActivity::class.java, phone.activity!!.javaClass)
        val shown = screen()
        assertTrue(shown, shown.contains("来自:    专家回复了您的咨询") && shown.contains("来自:    服务升级通知"))
    }

    @Test
    fun aTabOpenedBeforeLoginOpensTheMoreListAfterIt() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvTabMessage")
        // Logging in from here and going back returns to the home screen, where the system more
        // button now opens the list.
        logIn()
        phone.back()
        phone.click("tvMoreSystemNotify")
        assertEquals(MessageListActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun aLoadMoreAfterComingBackFromDetailsAddsTheNextPageOnce() {
        (3..22).forEach { server.rows("systemMessages").add(JSONObject(mapOf("messageId" to 100 + it, "messageTitle" to "通知$it",
                "messageBody" to "<p>通知$it</p>", "insDate" to "2026-12-03 09:00:00"))) }
        // The 20 added system messages make the list longer than one page of 20 rows.
        logIn()
        phone.click("tvTabMessage")
        phone.click("tvMoreSystemNotify")
        // Opening a detail and coming back, twice, must not add rows.
        repeat(2) {
            phone.click("recyclerView#0")
            assertEquals(MessageDetailActivity::class.java, phone.activity!!.javaClass)
            phone.back()
        }
        assertEquals(20, phone.rowCount("recyclerView"))
        // Reaches row 19, the last row of the first page, before pulling up to load more.
        phone.row("recyclerView", 19)
        phone.pull("refreshLayout", down = false)
        // Loading more adds the remaining 2 rows, for 22 in all.
        assertEquals(22, phone.rowCount("recyclerView"))
        phone.click("recyclerView#0")
        phone.back()
        // Coming back from a detail shows only the first page again.
        assertEquals(20, phone.rowCount("recyclerView"))
    }

    @Test
    fun othersMessagesStayHidden() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvTabMessage")
        var shown = screen()
        assertTrue(shown, shown.contains("来自:    欢迎使用") && !shown.contains("您的预约已确认"))
        server.userById("2")!!["fields"] = listOf(1) // chose a field, so login goes home
        logIn("13900000000")
        // Message 11 is the default user's appointment message. Opened as user 2, it shows as not
        // found and its title stays hidden.
        phone.start(MessageDetailActivity::class.java.name, mapOf("id:int" to "11"))
        shown = screen()
        assertTrue(shown, shown.contains("消息不存在"))
        assertFalse(shown, shown.contains("您的预约已确认"))
    }
}
