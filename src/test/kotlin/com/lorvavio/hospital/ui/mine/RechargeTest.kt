/*
 * Opens recharge from the wallet and is refused without an amount. It then pays 100 with the pay
 * password. The request reaches the app payment call and is cancelled there, so user 1's balance
 * stays at 500.
 */
package com.lorvavio.hospital.ui.mine

import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class RechargeTest : WalletAppTest() {

    @Test
    fun aRechargeReachesAlipayWhichCancelsAndTheBalanceStays() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("rlWalletRecharge")
        assertEquals(RechargeActivity::class.java, phone.activity!!.javaClass)
        phone.click("btnPay")
        shows("请输入充值金额！")
        phone.type("cleEditText", "100")
        phone.click("btnPay")
        enterPayPassword("123456")
        shows("pay/app: 1 余额充值 100.0", "用户中途取消, 支付失败")
        assertEquals(500.0, user().getDoubleValue("balance"), 0.001)
    }
}
