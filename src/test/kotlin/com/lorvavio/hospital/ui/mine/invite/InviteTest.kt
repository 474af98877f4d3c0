/*
 * Opens the invite centre from the Mine tab and checks its two counters on the seeded data. It
 * then opens the invite page and tries to share.
 */
package com.lorvavio.hospital.ui.mine.invite

import android.widget.TextView
import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Invite friends: the invite centre counts the user's invitees; sharing needs WeChat. */
class InviteTest : AppTest() {

    @Test
    fun inviteCentreCountsInviteesAndTheInvitePageSharesThroughWeChat() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_invite")
        assertEquals(InviteCenterActivity::class.java, phone.activity!!.javaClass)
        // On the seeded users, tvPersonOne reads 1 and tvPersonTwo reads 0.
        assertEquals("1", (phone.view("tvPersonOne") as TextView).text.toString())
        assertEquals("0", (phone.view("tvPersonTwo") as TextView).text.toString())
        // Inside the centre, the same id rl_my_invite opens the friend invite page.
        phone.click("rl_my_invite")
        assertEquals(FriendInviteActivity::class.java, phone.activity!!.javaClass)
        phone.click("rl1")
        // With no WeChat app on the test phone, sharing shows a message instead.
        assertTrue(screen().contains("您还未安装微信客户端"))
    }
}
