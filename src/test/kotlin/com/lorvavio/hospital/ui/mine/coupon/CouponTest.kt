/*
 * Opens the coupons screen with only coupons 101, 102 and 103 left, and checks which tab lists
 * each: unused, used and, once its tab is picked, expired. Tests wait with until, because the tab
 * pages load their rows after the screen opens.
 */
package com.lorvavio.hospital.ui.mine.coupon

import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CouponTest : WalletAppTest() {

    @Test
    fun theTabsListUnusedUsedAndExpiredCoupons() {
        // the phone's screen shows the first rows: these three coupons alone
        server.rows("coupons").retainAll { it.getString("id") in setOf("101", "102", "103") }
        onMine()
        phone.click("rl_my_coupon")
        assertEquals(CouponActivity::class.java, phone.activity!!.javaClass)
        // Waits until two tab pages each show a coupon's validity line.
        until({ pages().toString() }) { pages().size == 2 && pages().all { it.contains("使用期限") } }
        val (unused, used) = pages()
        assertTrue(unused, unused.contains("新人优惠券") && unused.contains("满100可用") && unused.contains("使用期限2026-12-01至2099-12-31"))
        assertFalse(unused, unused.contains("问诊抵用券") || unused.contains("秋季优惠券"))
        assertTrue(used, used.contains("问诊抵用券") && used.contains("已使用") && !used.contains("新人优惠券"))
        phone.click("text=已过期")
        // After the tap, the last page lists the expired coupon and its tab is marked selected.
        until({ pages().toString() }) { pages().last().contains("秋季优惠券") }
        assertTrue(screen(), screen().contains("已过期 (selected)"))
        val expired = pages().last()
        assertTrue(expired, expired.contains("已过期") && !expired.contains("新人优惠券"))
    }

    @Test
    fun theTabsKeepTheirCouponsWhenThePhoneIsTurned() {
        server.rows("coupons").retainAll { it.getString("id") in setOf("101", "102", "103") }
        onMine()
        phone.click("rl_my_coupon")
        until({ pages().toString() }) { pages().size == 2 && pages().all { it.contains("使用期限") } }
        val shown = pages()
        // Turning the phone recreates the screen, and the pages must show the same text as before.
        phone.rotate()
        assertEquals(CouponActivity::class.java, phone.activity!!.javaClass)
        assertEquals(shown, pages())
    }

    @Test
    fun aCouponUsedInAPaymentMovesToUsed() {
        // as the payment of an order with coupon 101 leaves it
        server.rows("coupons").retainAll { it.getString("id") in setOf("101", "102", "103") }
        // Status 1 makes coupon 101 a used one, so it must leave the unused page and show on the
        // used page.
        server.rows("coupons").first { it.getString("id") == "101" }["status"] = 1
        onMine()
        phone.click("rl_my_coupon")
        until({ pages().toString() }) { pages().size == 2 && pages()[1].contains("新人优惠券") }
        assertFalse(pages()[0].contains("新人优惠券"))
    }
}
