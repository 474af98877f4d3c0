/*
 * Sends feedback with a picture and finds it among the left messages. It checks the empty view for
 * a blank list, and opens customer service's WeChat QR screen with and without its config row.
 * Each test logs in and starts from the Mine tab.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.widget.ImageView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.mine.SuggestionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Feedback with a picture, the left messages, and customer service. */
class FeedbackTest : AppTest() {

    @Test
    fun feedbackWithAPictureIsListedInMyLeftMessages() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_question")
        assertEquals(SuggestionActivity::class.java, phone.activity!!.javaClass)
        // Committing with no text is refused.
        phone.click("btn_sugg_commit")
        assertTrue(screen().contains("反馈内容不能为空！"))
        // linearLayout2 picks the feedback type the server stores as 2.
        phone.click("linearLayout2")
        phone.type("et_thanks", "专家列表加载太慢")
        phone.click("uploadPic")
        phone.click("ll_gallery")
        phone.click("btn_sugg_commit")
        // Exactly one suggestion row must exist, sent by user 1, and its picture must be an
        // uploaded file.
        val stored = server.rows("suggestions").single()
        assertEquals(listOf("1", 2, "专家列表加载太慢"), listOf(stored["userId"], stored["type"], stored["content"]))
        assertTrue(stored.getString("img").removePrefix(server.url + "/uploads/") in server.uploads)

        phone.click("rl_my_question")
        // tvRight opens the list of left messages.
        phone.click("tvRight")
        assertTrue(screen().contains("[tvContent] 专家列表加载太慢"))
        phone.click("listLeaveMsg#0")
        assertEquals(LeaveMsgDetailActivity::class.java, phone.activity!!.javaClass)
        // Without a reply, the detail shows 暂无回复.
        assertTrue(screen().contains("[tvDescribe] 暂无回复"))
    }

    @Test
    fun myLeftMessagesWithBlankDataShowTheEmptyView() {
        // The route now answers with blank data. That must show the empty view and no dialog.
        server.route("/lr/help/findListById") { server.ok("") }
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_question")
        phone.click("tvRight")
        val shown = screen()
        assertTrue(shown, shown.contains("[rlNull]") && !shown.contains("-- dialog Dialog"))
    }

    @Test
    fun customerServiceShowsTheWeChatQrFromTheServer() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_kefu")
        phone.click("rlCallPhone")
        // The phone entry only reports that it is not open yet.
        assertTrue(screen().contains("功能暂未开放！"))
        phone.click("rlWeChat")
        assertEquals(WeChatQrCodeActivity::class.java, phone.activity!!.javaClass)
        phone.settle()
        assertNotNull((phone.view("ivQrCode") as ImageView).drawable)
    }

    @Test
    fun customerServiceWithoutAWeChatQrStaysOpen() {
        // Removing the WeChat QR config row leaves the screen nothing to load, yet it must stay
        // open.
        server.rows("commonConfig").removeIf { it.getString("type") == "WeChat_QR_code" }
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_kefu")
        phone.click("rlWeChat")
        phone.settle()
        assertEquals(WeChatQrCodeActivity::class.java, phone.activity!!.javaClass)
    }
}
