/*
 * Drives the trade record screen from the Mine tab against the stub server's "trades" rows and
 * checks what each of its three tab fragments shows. pages() and rowCounts() read the fragments in
 * the order the activity added them, so index 0 is the all tab, 1 the reservation tab and 2 the
 * VIP tab. Each test logs in through onMine() before tapping the bill row. The tests then wait
 * with until(), because the lists fill only after server answers that may arrive late.
 */
package com.lorvavio.hospital.ui.mine.mytraderecord

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyTradeRecordTest : WalletAppTest() {

    @Test
    fun theTabsListThePaymentsByPurpose() {
        // A VIP purchase by user 1 with purpose 2. User 2's row of 77 below is there to prove that
        // other users' payments stay off every tab.
        server.rows("trades") += JSONObject(mapOf("id" to 201, "userId" to "1", "purpose" to 2, "money" to 99, "time" to "2026-12-06 08:00:00",
                "payMode" to 1, "businessNo" to "V1", "description" to "升级白银会员"))
        server.rows("trades") += JSONObject(mapOf("id" to 202, "userId" to "2", "purpose" to 0, "money" to 77, "time" to "2026-12-06 08:00:00"))
        onMine()
        phone.click("rl_my_bill")
        assertEquals(MyTradeRecordActivity::class.java, phone.activity!!.javaClass)
        // Waits until all three pages are laid out and paid, which also makes the three-way
        // destructuring below safe.
        until({ pages().toString() }) { pages().size == 3 && pages().all { it.contains("已支付") } }
        val (all, reservations, vip) = pages()
        // The all tab holds the reservation O1, the gift and the VIP row added here. Each other
        // tab holds only the rows of its own purpose.
        assertEquals(listOf(3, 1, 1), rowCounts())
        assertTrue(all, all.contains("送心意") && all.contains("升级白银会员") && all.contains("钻石支付"))
        assertFalse(all, all.contains("￥77"))
        assertTrue(reservations, reservations.contains("预约服务费用") && reservations.contains("O1") && reservations.contains("￥100.0"))
        assertFalse(reservations, reservations.contains("送心意") || reservations.contains("升级白银会员"))
        assertTrue(vip, vip.contains("升级白银会员"))
        assertFalse(vip, vip.contains("预约服务费用"))
    }

    /**
     * Fifteen VIP rows, V101 to V115, one per day, so V115 is the newest and sorts to the top
     * while V101 sits at the bottom.
     */
    @Test
    fun aLoadMoreOnTheVipTabKeepsTheFirstPage() {
        (1..15).forEach { server.rows("trades") += JSONObject(mapOf("id" to 300 + it, "userId" to "1", "purpose" to 2, "money" to 99,
                "time" to "2026-11-%02d 08:00:00".format(it), "payMode" to 1, "businessNo" to "V${100 + it}", "description" to "升级白银会员")) }
        onMine()
        phone.click("rl_my_bill")
        phone.click("text=VIP会员")
        // Fragment 2 is the VIP tab.
        val vip = (phone.activity as FragmentActivity).supportFragmentManager.fragments[2].view!!
        val list = vip.findViewById<RecyclerView>(R.id.recyclerView)
        until({ pages()[2] }) { pages()[2].contains("V115") }
        // a finger scrolls a list to its bottom before it pulls up for more
        val scrolledTo = { position: Int -> list.scrollToPosition(position); phone.settle(); pages()[2] }
        scrolledTo(list.adapter!!.itemCount - 1)
        phone.pull("refreshLayout", down = false)
        val top = scrolledTo(0)
        assertTrue(top, top.contains("V115"))
        val bottom = scrolledTo(list.adapter!!.itemCount - 1)
        assertTrue(bottom, bottom.contains("V101"))
        // Exactly 15 rows after the pull-up: the extra load neither dropped the first page nor
        // repeated its rows.
        assertEquals(15, list.adapter!!.itemCount)
    }

    @Test
    fun theTabsKeepTheirPaymentsWhenThePhoneIsTurned() {
        onMine()
        phone.click("rl_my_bill")
        until({ pages().toString() }) { pages().size == 3 && pages()[1].contains("预约服务费用") }
        val shown = rowCounts()
        phone.rotate()
        assertEquals(MyTradeRecordActivity::class.java, phone.activity!!.javaClass)
        assertEquals(shown, rowCounts())
    }
}
