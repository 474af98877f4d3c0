/*
 * Opens the freeze history from the wallet's diamond tab and checks its rows as the screen labels
 * them. Each shows() text names the view it must appear in, and the list must hold two rows.
 */
package com.lorvavio.hospital.ui.mine.wallet.diamond

import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FreezeHisTest : WalletAppTest() {

    @Test
    fun theFreezeHistoryListsTheUsersFrozenAmounts() {
        onMine()
        phone.click("ll_mine_wallet")
        phone.click("text=钻石")
        phone.click("tv_freeze_his")
        assertEquals(FreezeHisActivity::class.java, phone.activity!!.javaClass)
        shows("[tvType] 20", "[tvTime] 邀请奖励", "[tvCount] 2027-01-10 00:00:00")
        assertEquals(2, phone.rowCount("recyclerView"))
    }
}
