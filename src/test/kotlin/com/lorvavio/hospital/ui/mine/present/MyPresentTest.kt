/*
 * Checks that the present list opened from the Mine tab shows only gifts that user 1 has paid for,
 * and that it keeps them across a rotation. The stub server holds the listed items in two tables,
 * "gifts" and "presents". Both tests read the screen through shows(), which waits until every text
 * has appeared.
 */
package com.lorvavio.hospital.ui.mine.present

import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MyPresentTest : WalletAppTest() {

    @Test
    fun thePresentsAreTheGiftsTheUserPaidFor() {
        // gift orders as the gift payment leaves them: paid (state 1) or not
        server.rows("gifts") += JSONObject(mapOf("id" to "G1001", "code" to "G1001", "userId" to "1", "specialistId" to 2, "specialistName" to "李医生",
                "content" to "感谢医生", "money" to 18.0, "state" to 1, "insDate" to "2026-12-06 10:00:00"))
        // Unpaid (state 0), so it must not be listed.
        server.rows("gifts") += JSONObject(mapOf("id" to "G1002", "code" to "G1002", "userId" to "1", "specialistId" to 3, "specialistName" to "张医生",
                "content" to "一点心意", "money" to 6.0, "state" to 0, "insDate" to "2026-12-07 10:00:00"))
        // Belongs to user 2, so it must not be listed either.
        server.rows("presents") += JSONObject(mapOf("userId" to "2", "specialistId" to 4, "specialistName" to "赵医生", "content" to "医德高尚",
                "money" to "66", "insDate" to "2026-12-06 10:00:00"))
        onMine()
        phone.click("rl_my_present")
        assertEquals(MyPresentActivity::class.java, phone.activity!!.javaClass)
        shows("李医生", "感谢医生", "赠送时间:2026-12-06 10:00:00", "￥18", "王医生", "妙手回春", "￥66")
        // Two rows: the paid gift added above and the present already on the server for user 1.
        assertEquals(2, (phone.view("recyclerView") as RecyclerView).adapter!!.itemCount)
        val screen = screen()
        assertFalse(screen, screen.contains("张医生") || screen.contains("赵医生"))
    }

    @Test
    fun thePresentsStayWhenThePhoneIsTurned() {
        onMine()
        phone.click("rl_my_present")
        shows("王医生", "妙手回春", "￥66")
        phone.rotate()
        assertEquals(MyPresentActivity::class.java, phone.activity!!.javaClass)
        shows("王医生", "妙手回春", "￥66")
    }
}
