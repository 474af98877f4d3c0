/*
 * Tests the VIP upgrade screen from the Mine tab: buying a grade through the pay list, browsing
 * privileges and common problems, and refusing a grade the user already holds. Payment goes from
 * btn_pay to btPay on PayListActivity and then to the pay password dialog. The checks afterwards
 * read the user and the trades straight from the stub server.
 */
package com.lorvavio.hospital.ui.mine.vip

import com.lorvavio.hospital.ui.mine.vip.commonproblem.CommonProblemActivity
import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import com.lorvavio.hospital.ui.order.PayListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UpdateVipTest : WalletAppTest() {

    @Test
    fun payingAHigherGradeWithTheBalanceRaisesTheUsersGrade() {
        onMine()
        phone.click("ll_mine_vip")
        assertEquals(UpdateVipActivity::class.java, phone.activity!!.javaClass)
        shows("白银会员", "黄金会员", "[tvVipPrice] ￥99", "专家优先预约")
        phone.click("btn_pay")
        until { phone.activity is PayListActivity }
        phone.click("btPay")
        enterPayPassword("123456")
        shows("支付成功")
        assertEquals("3", user().getString("vipGradeId"))
        assertEquals("白银会员", user().getString("vipGradeName"))
        // A balance of 500 less the 99 of the silver grade leaves 401.
        assertEquals(401.0, user().getDoubleValue("balance"), 0.001)
        val trade = server.rows("trades").last()
        // Purpose 2 is the one the trade record's VIP tab lists.
        assertEquals(listOf("1", "2", 99.0), listOf(trade.getString("userId"), trade.getString("purpose"), trade.getDoubleValue("money")))
    }

    @Test
    fun privilegesAndCommonProblemsShow() {
        onMine()
        phone.click("ll_mine_vip")
        waitView("rvUpdatePrivilege")
        // The click throws until the privilege list has laid out its first row, so it is retried.
        until { runCatching { phone.click("rvUpdatePrivilege#0") }.isSuccess }
        assertEquals(PrivilegeActivity::class.java, phone.activity!!.javaClass)
        shows("会员可优先预约专家", "一对一专属客服")
        phone.back()
        phone.click("rlQuesstion")
        assertEquals(CommonProblemActivity::class.java, phone.activity!!.javaClass)
        shows("如何充值？", "提现多久到账？")
    }

    @Test
    fun aGradeNotAboveTheUsersIsRefused() {
        user()["vipGradeId"] = "3"
        onMine()
        phone.click("ll_mine_vip")
        shows("[tvVipPrice] ￥99")
        phone.click("btn_pay")
        shows("该会员级别小于等于当前级别,请重新选择!")
        assertEquals(UpdateVipActivity::class.java, phone.activity!!.javaClass)
        // No order row is written: the refusal comes before any order is placed.
        assertTrue(server.rows("vipOrders").isEmpty())
    }
}
