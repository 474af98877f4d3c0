/*
 * Exercises the wallet screens from the Mine tab. The tests cover the account figures, bills and
 * income filtered by a picked month, lists kept across a rotation, and withdrawals to a bank card.
 * A withdrawal goes through rlWalletExtract, a card picked on SelectBankCardActivity, an amount,
 * btnPay and the pay password dialog. The server's user and withdrawal rows are checked
 * afterwards. The user starts with a balance of 500.
 */
package com.lorvavio.hospital.ui.mine.wallet

import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wallet: balance and diamonds, bills, income and expenditure, withdrawals. */
class MyWalletTest : WalletAppTest() {

    @Test
    fun theWalletShowsTheAccountThatPaymentsLeft() {
        user()["balance"] = 1234.567
        onMine()
        phone.click("ll_mine_wallet")
        assertEquals(MyWalletActivity::class.java, phone.activity!!.javaClass)
        // 1234.567 shows as 1,234.56: the third decimal is dropped, not rounded up.
        shows("[tv_gold] 1,234.56", "[tv_gold] 200.00", "[tv_freeze_count] 30.00")
    }

    @Test
    fun billsAndIncomeAreTheUsersOfTheMonthPicked() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("rlWalletBill")
        assertEquals(BillListActivity::class.java, phone.activity!!.javaClass)
        phone.click("tvTime")
        pickMonth(2026, 11)
        shows("[tv_time] 2026-11-08 11:00:00", "提现总额:50.00", "已完成")

        phone.back()
        phone.click("tvConsumeRecord")
        assertEquals(IncomeExpenditureActivity::class.java, phone.activity!!.javaClass)
        // The default month shows no recharge; it appears only once the month below is picked.
        assertFalse(screen().contains("余额充值"))
        phone.click("tvTime")
        pickMonth(2026, 11)
        shows("余额充值", "+300", "余额:600")
        assertFalse(screen().contains("预约服务费用"))
    }

    @Test
    fun theIncomeListsStayWhenThePhoneIsTurned() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("text=钻石")
        phone.click("rlTotalIncome")
        val shown = rowCounts()
        phone.rotate()
        assertEquals(TotalIncomeActivity::class.java, phone.activity!!.javaClass)
        assertEquals(shown, rowCounts())
    }

    @Test
    fun aWithdrawalToAPickedCardLowersTheBalanceAndIsBilled() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("rlWalletExtract")
        phone.click("btnPay")
        // Paying before a card is picked is refused with a prompt.
        shows("请先选择银行卡！")
        phone.click("rl_bankcard_unSelect")
        assertEquals(SelectBankCardActivity::class.java, phone.activity!!.javaClass)
        waitView("bank_root_view")
        phone.click("bank_root_view")
        assertEquals(CashwithdrawalActivity::class.java, phone.activity!!.javaClass)
        shows("[bank_name] 中国银行")
        phone.type("cleEditText", "100")
        // btnPay was tapped moments ago, so this tap has to wait out the two-second singleClick
        // window.
        tapAgain("btnPay")
        enterPayPassword("123456")
        shows("提现申请成功！")
        // 500 less the 100 withdrawn leaves 400.
        assertEquals(400.0, user().getDoubleValue("balance"), 0.001)
        assertEquals(MyWalletActivity::class.java, phone.activity!!.javaClass)
        shows("[tv_gold] 400.00")
        phone.click("rlWalletBill")
        // The new withdrawal is billed as pending with its 100.
        shows("申请中", "提现总额:100.00")
    }

    @Test
    fun aWithdrawalNeedsThePayPasswordAndTheFunds() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("rlWalletExtract")
        phone.click("rl_bankcard_unSelect")
        waitView("bank_root_view")
        phone.click("bank_root_view")
        phone.type("cleEditText", "100")
        phone.click("btnPay")
        enterPayPassword("654321")
        shows("支付密码错误")
        // 500.01 is one cent over the balance of 500.
        phone.type("cleEditText", "500.01")
        tapAgain("btnPay")
        enterPayPassword("123456")
        shows("余额不足")
        assertEquals(500.0, user().getDoubleValue("balance"), 0.001)
        // Neither refused attempt adds a withdrawal: only W1, already on the server, remains.
        assertEquals(listOf("W1"), server.rows("withdrawals").map { it.getString("drawNo") })
    }

    @Test
    fun aSevenDigitWithdrawalKeepsItsCents() {
        user()["balance"] = 2000000.0
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("rlWalletExtract")
        phone.click("rl_bankcard_unSelect")
        waitView("bank_root_view")
        phone.click("bank_root_view")
        phone.type("cleEditText", "1234567.89")
        phone.click("btnPay")
        enterPayPassword("123456")
        shows("提现申请成功！")
        // Compared within 0.001, so losing the cents of a seven-digit amount would fail the check.
        assertEquals(1234567.89, server.rows("withdrawals").last().getDoubleValue("drawMoney"), 0.001)
    }
}
