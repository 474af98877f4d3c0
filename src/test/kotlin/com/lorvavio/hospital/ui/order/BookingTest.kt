/*
 * Exercises booking an expert end to end against the stub server. The tests pick a date and slot,
 * type the consult, confirm the order with coupons, pay from the balance, with diamonds or through
 * a third party, and send a gift. Most tests log in, reach ConfirmOrderActivity through
 * bookToConfirm() and pay through payWithPassword(). After each payment the user, order, coupon,
 * trade and gift rows are read back from the server, for a user starting at a balance of 500.
 * pause() sits between two taps on one view so singleClick keeps the second.
 */
package com.lorvavio.hospital.ui.order

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ExpertSimpleEntity
import com.lorvavio.hospital.ui.mine.PayPswActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Booking an expert, confirming with coupons, paying (balance, diamonds, third party) and sending a gift. */
class BookingTest : AppTest() {

    private fun user() = server.userById("1")!!
    /**
     * The order the latest booking created: the last row of "orders".
     */
    private fun order() = server.rows("orders").last()

    /** The appointment screen as the expert detail's online booking opens it (王医生, guuid e-0001). */
    private fun openAppointment() {
        phone.start(AppointmentActivity::class.java.name, mapOf("type:int" to "1", "id:int" to "1", "isFree:int" to "1", "guuid" to "e-0001", "userId" to "101"))
    }

    /** Books the first date's slot [slot] with a consult text and confirms: the order confirmation opens. */
    private fun bookToConfirm(slot: Int = 0) {
        // A date is picked before a slot of that date, and tvClose is tapped after the slot before
        // the consult row.
        openAppointment()
        phone.click("rvDate#0")
        phone.click("rvTimes#$slot")
        phone.click("tvClose")
        phone.click("tvToInputConsult")
        phone.type("etConsultContent", "最近经常胸闷气短")
        phone.click("tvConfirm")
        phone.click("cbxAgreement")
        phone.click("tvPay")
        assertEquals(ConfirmOrderActivity::class.java, phone.activity!!.javaClass)
    }

    private fun payWithPassword(password: String) {
        // btPay opens the pay password dialog that the next two steps fill in and confirm.
        phone.click("btPay")
        phone.type("etPayPsw", password)
        phone.click("tvPayPswOk")
    }

    /** The text of a list's row as the screen shows it. */
    private fun rowText(listId: String, position: Int) = (phone.row(listId, position) as TextView).text.toString()

    /** singleClick drops a second click on the same view within 2 s. */
    private fun pause() = Thread.sleep(2100)

    /** Logs in and opens the gift screen for 王医生, as his page's 送心意 does. */
    private fun openSendGift() {
        logIn()
        // The expert is handed over as the "entity" extra, with the same ids the appointment
        // screen gets.
        val expert = ExpertSimpleEntity().apply { id = 1; name = "王医生"; img = "expert1.png" }
        phone.start(Intent().setClassName(RuntimeEnvironment.getApplication(), SendGiftActivity::class.java.name)
                .putExtra("entity", expert).putExtra("id", 1).putExtra("isFree", 1).putExtra("guuid", "e-0001").putExtra("userId", "101"))
    }

    @Test
    fun bookAnAppointment() {
        logIn()
        openAppointment()
        assertTrue(screen().contains("王医生"))
        assertEquals(Color.WHITE, phone.row("rvDate", 0).findViewById<TextView>(R.id.tvDate).currentTextColor) // bookable: drawn chosen
        phone.click("tvLookAppointNotice")
        assertTrue(screen().contains("线上咨询说明"))
        phone.click("text=确定")
        phone.click("rvDate#0")
        // A slot row reads its time range, its price and its state; an unbooked slot shows 可预约.
        assertEquals("09:00-09:30    ￥50.00    可预约", rowText("rvTimes", 0))
        phone.click("rvTimes#0")
        phone.click("tvClose")
        phone.click("tvToInputConsult")
        phone.type("etConsultContent", "abc")
        phone.click("tvConfirm")
        // "abc" has fewer than five characters and is refused.
        assertTrue(screen().contains("咨询内容长度不能少于5"))
        // tvConfirm was just tapped; without the pause the next tap on it would be dropped.
        pause()
        phone.type("etConsultContent", "最近经常胸闷气短")
        phone.click("tvConfirm")
        val shown = screen()
        assertTrue(shown.contains("[tvToInputConsult] 最近经常胸闷气短"))
        assertTrue(shown.contains("[tvPrice] 50.0元"))
        phone.click("cbxAgreement")
        phone.click("tvPay")
        assertTrue(screen().contains("[tvRealPrice] ￥50.0"))
    }

    @Test
    fun confirmWithACouponOrAGiftCoupon() {
        logIn()
        bookToConfirm()
        phone.click("tvCoupon")
        assertTrue(screen().contains("满50减20"))
        // 满300减50 is hidden because the price of 50 is below its threshold, while 满50减20 is met.
        assertTrue(!screen().contains("满300减50"))
        phone.click("recyclerView#0")
        // 50 less the 20 of the coupon.
        assertTrue(screen().contains("[tvRealPrice] 30.0"))
        phone.click("tvGift")
        phone.click("recyclerView#0")
        // The gift coupon then takes the price down to 0.
        assertTrue(screen().contains("[tvRealPrice] 0.0"))
        // at price 0 the coupon row is disabled: a tap opens no coupon list
        phone.click("tvCoupon")
        assertEquals(ConfirmOrderActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun payWithTheBalanceAndThePayPassword() {
        logIn()
        bookToConfirm()
        phone.click("tvCoupon")
        phone.click("recyclerView#0")
        phone.click("btConfirm")
        payWithPassword("123456")
        assertTrue(screen().contains("支付成功"))
        // 500 less the 30 paid after the 20 coupon leaves 470.
        assertEquals(470.0, user().getDoubleValue("balance"), 0.001)
        // State 3 marks the paid order; the unpaid one in thirdPartyPayLeavesTheOrderUnpaid stays
        // at 2.
        assertEquals(3, order().getIntValue("state"))
        // Coupon 201, the one picked, has its status set to 1.
        assertEquals(1, server.rows("coupons").first { it.getString("id") == "201" }.getIntValue("status"))
        // The trade is tied to the order through its id in businessNo and records the 30 actually
        // paid.
        assertEquals(30.0, server.rows("trades").single { it.getString("businessNo") == order().getString("id") }.getDoubleValue("money"), 0.001)
        openAppointment()
        phone.click("rvDate#0")
        // Reopening the screen shows the paid slot as 已预约.
        assertEquals("09:00-09:30    ￥50.00    已预约", rowText("rvTimes", 0))
    }

    @Test
    fun aWrongPayPasswordOrTooSmallABalanceIsRefused() {
        logIn()
        bookToConfirm()
        phone.click("btConfirm")
        payWithPassword("654321")
        assertTrue(screen().contains("支付密码错误"))
        // 10 is below the 50 price, so the next balance payment is refused.
        user()["balance"] = 10.0
        pause()
        payWithPassword("123456")
        assertTrue(screen().contains("余额不足"))
        phone.click("rbDiamond")
        pause()
        payWithPassword("123456")
        assertTrue(screen().contains("支付成功"))
        // The diamonds end at 150 and the balance stays at 10, so only diamonds paid.
        assertEquals(150.0, user().getDoubleValue("diamonds"), 0.001)
        assertEquals(10.0, user().getDoubleValue("balance"), 0.001)
    }

    @Test
    fun withoutAPayPasswordOneIsSetFirst() {
        // With no pay password set, btPay leads to PayPswActivity instead of the dialog.
        user().remove("payPassword")
        logIn()
        bookToConfirm()
        phone.click("btConfirm")
        phone.click("btPay")
        assertEquals(PayPswActivity::class.java, phone.activity!!.javaClass)
        phone.click("tvSendMsg")
        // The code is the one the stub server recorded for the login phone.
        phone.type("etVerifyCode", server.smsCodes["13800000000"]!!)
        phone.type("etPassword", "112233")
        phone.click("btCommit")
        assertTrue(screen().contains("设置支付密码成功"))
        // Setting the password returns to the pay list, where the new password is then used.
        assertEquals(PayListActivity::class.java, phone.activity!!.javaClass)
        pause()
        payWithPassword("112233")
        assertTrue(screen().contains("支付成功"))
        // 500 less the full 50, since no coupon was picked.
        assertEquals(450.0, user().getDoubleValue("balance"), 0.001)
    }

    @Test
    fun thirdPartyPayLeavesTheOrderUnpaid() {
        logIn()
        bookToConfirm()
        phone.click("btConfirm")
        // Ali pay answers as cancelled by the user, and WeChat pay below is refused over its
        // parameters.
        phone.click("rbAliPay")
        phone.click("btPay")
        val shown = screen()
        assertTrue(shown.contains("支付失败"))
        assertTrue(shown.contains("用户中途取消, 支付失败"))
        phone.back()
        phone.click("rbWeChart")
        pause()
        phone.click("btPay")
        assertTrue(screen().contains("订单支付参数出错, 建议重新下单!"))
        // State 2 and an untouched balance: neither third-party attempt charged anything.
        assertEquals(2, order().getIntValue("state"))
        assertEquals(500.0, user().getDoubleValue("balance"), 0.001)
    }

    @Test
    fun aSecondConfirmOpensThePaymentOnce() {
        logIn()
        bookToConfirm()
        phone.click("btConfirm")
        assertEquals(PayListActivity::class.java, phone.activity!!.javaClass)
        phone.back()
        pause()
        // A second confirm after going back must not stack a second pay list, so one back returns
        // to the confirmation.
        phone.click("btConfirm")
        assertEquals(PayListActivity::class.java, phone.activity!!.javaClass)
        phone.back()
        assertEquals(ConfirmOrderActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun sendAGift() {
        openSendGift()
        phone.click("tvConfirm")
        // Confirming before a gift is picked is refused.
        assertTrue(screen().contains("请选择要送出的心意"))
        // Row 1 is the gift of 18.
        phone.click("recyclerView#1")
        pause()
        phone.click("tvConfirm")
        assertTrue(screen().contains("[tvRealPrice] ￥18.0"))
        phone.click("btConfirm")
        payWithPassword("123456")
        assertTrue(screen().contains("支付成功"))
        // 500 less 18 leaves 482.
        assertEquals(482.0, user().getDoubleValue("balance"), 0.001)
        val gift = server.rows("gifts").single()
        // The gift order is stored paid (state 1) with the expert's name and the gift's text.
        assertEquals(listOf(1, "王医生", "感谢医生"), listOf(gift.getIntValue("state"), gift.getString("specialistName"), gift.getString("content")))
    }

    @Test
    fun aTooLargeCustomGiftAmountBecomes288() {
        openSendGift()
        phone.click("text=妙手回春")
        // Eleven nines are far over the 288 cap.
        phone.type("etDialogInput", "99999999999")
        phone.click("tvDialogOk")
        val shown = screen()
        assertTrue(shown, shown.contains("输入金额不能大于288元") && shown.contains("[tvPrice] 288元"))
    }

    @Test
    fun theCustomGiftWithNoAmountAsksForOne() {
        openSendGift()
        phone.click("text=妙手回春")
        // Cancelling the amount dialog leaves the custom gift with no amount, so confirming asks
        // for one.
        phone.click("tvDialogCancel")
        phone.click("tvConfirm")
        assertTrue(screen().contains("请输入金额"))
        // No gift order is written.
        assertTrue(server.rows("gifts").isEmpty())
    }

    @Test
    fun bookingWorksWithoutAnAppointmentNotice() {
        // Removes the On_line config rows behind the appointment notice; bookToConfirm still has
        // to reach the confirmation.
        server.rows("commonConfig").removeIf { it.getString("type") == "On_line" }
        logIn()
        bookToConfirm()
    }
}
