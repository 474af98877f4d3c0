/*
 * Lists user 1's reservations and opens details. It cancels a paid and an unpaid order and pays
 * one later with the pay password, checking order state and balance on the server. order and
 * balance read the server's rows directly. In these checks, state 0 is a cancelled order.
 */
package com.lorvavio.hospital.ui.mine.myreserve

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.order.PayStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * My reservations (seeded, latest first: O1003 paid, booked for now; O1002 paid 80.0 with 李医生; O1001 unpaid 50.0 with
 * 王医生; O1004 done): list, detail, cancel, pay later.
 */
class MyReserveTest : AppTest() {

    private fun order(id: String) = server.rows("orders").first { it.getString("id") == id }
    private fun balance() = server.userById("1")!!.getDoubleValue("balance")

    @Test
    fun listDetailCancelAndPayLater() {
        logIn()
        phone.start(MyReserveActivity::class.java.name)
        val list = screen()
        assertTrue(list.contains("[tv_title] O1002") && list.contains("[tv_status] 已支付"))
        assertTrue(list.contains("[tv_title] O1001") && list.contains("[tv_status] 未支付"))
        // Row 1 is O1002, second after O1003.
        phone.click("recyclerView#1")
        assertTrue(screen().contains("[tv_state] 已支付"))
        phone.click("tv_cancel")
        phone.click("text=确定")
        assertTrue(screen().contains("取消成功"))
        // Cancelling the paid O1002 refunds its 80.0, so the balance goes from 500.0 to 580.0.
        assertEquals(0, order("O1002").getIntValue("state"))
        assertEquals(580.0, balance(), 0.001)
        phone.start(MyReserveDetailActivity::class.java.name, mapOf("id" to "O1001"))
        // Paying O1001's 50.0 takes the balance from 580.0 to 530.0 and opens the pay status
        // screen.
        phone.click("tv_toPay")
        phone.click("btPay")
        phone.type("etPayPsw", "123456")
        phone.click("tvPayPswOk")
        assertEquals(PayStatusActivity::class.java, phone.activity!!.javaClass)
        phone.click("tvOrderDetails")
        assertTrue(screen().contains("[tv_state] 已支付"))
        assertEquals(530.0, balance(), 0.001)
    }

    @Test
    fun afterLoggingInFromTheListItShowsWithoutTheLoginButton() {
        // Started logged out, the list shows a login button.
        phone.start(MyReserveActivity::class.java.name)
        phone.click("btToLogin")
        phone.type("etUserName", "13800000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        phone.back() // home
        // Going back from home returns to the list, which has reloaded with user 1's orders.
        assertEquals(MyReserveActivity::class.java, phone.activity!!.javaClass)
        val list = screen()
        assertTrue(list, list.contains("[tv_title] O1002") && !list.contains("[btToLogin]"))
    }

    @Test
    fun theListStaysWhenThePhoneIsTurned() {
        logIn()
        phone.start(MyReserveActivity::class.java.name)
        // Rotation recreates the activity, and the list must show the same orders.
        phone.rotate()
        assertEquals(MyReserveActivity::class.java, phone.activity!!.javaClass)
        val list = screen()
        assertTrue(list, list.contains("[tv_title] O1002") && list.contains("[tv_status] 已支付"))
    }

    @Test
    fun anUnpaidOrderIsCancelledWithoutARefund() {
        logIn()
        phone.start(MyReserveDetailActivity::class.java.name, mapOf("id" to "O1001"))
        phone.click("tv_cancel")
        phone.click("text=确定")
        assertEquals(0, order("O1001").getIntValue("state"))
        // An unpaid order refunds nothing: the balance stays at 500.0, and no trade row names
        // O1001.
        assertEquals(500.0, balance(), 0.001)
        phone.start(MyReserveDetailActivity::class.java.name, mapOf("id" to "O1001"))
        assertTrue(screen().contains("[tv_state] 已取消"))
        assertTrue(server.rows("trades").none { it.getString("businessNo") == "O1001" })
    }

    @Test
    fun anUnauditedOrderCanBeCancelled() {
        // State 1 shows as 未审核 and can still be cancelled.
        order("O1001")["state"] = 1
        logIn()
        phone.start(MyReserveDetailActivity::class.java.name, mapOf("id" to "O1001"))
        assertTrue(screen().contains("[tv_state] 未审核"))
        phone.click("tv_cancel")
        phone.click("text=确定")
        assertEquals(0, order("O1001").getIntValue("state"))
    }
}
