/*
 * Walks lucky sign-in from the Mine tab. The prize cards and the winners show, and a card tap
 * before shuffling is refused. One draw after shuffling grants a coupon and records a winner,
 * while a second draw the same day is refused. After that, the same Mine row opens the sign centre
 * instead.
 */
package com.lorvavio.hospital.ui.singin.luckysign

import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.home.rows
import com.lorvavio.hospital.ui.singin.signcenter.SignInCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Lucky sign-in: the prizes and winners show, one draw a day grants a prize, then the mine tab opens the sign centre. */
class LuckySignInTest : AppTest() {

    @Test
    fun aDrawGrantsOnePrizeAndADayHasOneDraw() {
        // Only prizes of type 1 remain and user 1's coupons are cleared, so the draw must leave
        // exactly one coupon for single() below.
        server.rows("prizes").removeIf { it.getIntValue("prizeType") != 1 }
        server.rows("coupons").removeIf { it.getString("userId") == "1" }
        logIn()
        phone.click("tvTabMine")
        phone.click("ll_mine_signin")
        assertEquals(LuckySinginActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("[tvHisName] 张**"))
        assertEquals(server.rows("prizes").size, phone.rows("singin_card_recycler").size)
        // Drains earlier toasts so that the next call returns only the ones the tap raised.
        phone.newToasts()
        phone.click("rlCard")
        assertEquals(listOf("请洗牌后再签到!"), phone.newToasts())

        phone.click("signin_btn")
        phone.click("rlCard")
        val coupon = server.rows("coupons").single { it.getString("userId") == "1" }
        assertEquals(0, coupon.getIntValue("status"))
        assertEquals("恭喜您获得了" + coupon.getString("coupName"), (phone.view("tvSignTitle") as TextView).text.toString())
        assertEquals("1", server.rows("winners").last().getString("userId"))

        phone.click("rlCard")
        assertEquals(listOf("不能重复签到!"), phone.newToasts())
        phone.click("iv_dialog_shutdown")
        phone.back()
        assertEquals("1张", (phone.view("tv_my_coupon_num") as TextView).text.toString())
        // Waits out singleClick on ll_mine_signin, which was tapped earlier.
        Thread.sleep(2100)
        phone.click("ll_mine_signin")
        assertEquals(SignInCenterActivity::class.java, phone.activity!!.javaClass)
    }
}
