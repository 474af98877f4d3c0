/*
 * Checks three lists reached from the mine tab, each after seeding the server's rows for user 1.
 * They are collected talks and the talk each opens, consultations with the expert of each order,
 * and points with this month's income and expense. Where a seed first removes user 1's rows, the
 * expected lists are exact.
 */
package com.lorvavio.hospital.ui.mine

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.detail.ExpertTalkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

/** The mine tab's lists: collected talks, consultations, points. */
class MyListsTest : AppTest() {

    @Test
    fun myCollectionListsTheCollectedTalksAndOpensOne() {
        // Adds a collection of talk 2 for user 1, with a fixed time that the list shows.
        server.rows("collections").add(JSONObject(mapOf("userId" to "1", "talkId" to "2", "insDate" to "2026-12-05 10:00:00")))
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_collection")
        assertEquals(MyCollectionActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("糖尿病饮食"))
        assertTrue(screen().contains("收藏于：2026-12-05 10:00:00"))
        phone.click("rvCollection#0")
        assertEquals(ExpertTalkDetailActivity::class.java, phone.activity!!.javaClass)
        // The talk id is passed on as a string extra.
        assertEquals("2", phone.activity!!.intent.getStringExtra("id"))
    }

    @Test
    fun myConsultationsListTheExpertsOfTheOrders() {
        server.rows("orders").removeIf { it.getString("userId") == "1" }
        // User 1 is left with a single order, for expert 2; the list shows that expert's name and
        // field, and the order's date and time.
        server.rows("orders").add(JSONObject(mapOf("id" to "S1", "userId" to "1", "specialistId" to 2, "releaseDate" to "2026-12-20", "stime" to 18, "state" to 3)))
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_consult")
        val shown = screen()
        assertTrue(shown, shown.contains("李医生") && shown.contains("擅长领域：内分泌科") && shown.contains("2026-12-20 09:00"))
    }

    @Test
    fun pointsShowTheTotalThisMonthsIncomeAndExpenseAndBackReturns() {
        // Stamped with the current time, so these two records fall in this month.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        server.rows("pointRecords").run {
            removeIf { it.getString("userId") == "1" }
            // The 2020 record counts in the total but not in this month's income.
            add(JSONObject(mapOf("userId" to "1", "type" to "1", "points" to 100, "title" to "注册奖励", "time" to "2020-01-01 09:00:00")))
            add(JSONObject(mapOf("userId" to "1", "type" to "1", "points" to 30, "title" to "每日签到", "time" to now)))
            add(JSONObject(mapOf("userId" to "1", "type" to "2", "points" to 10, "title" to "兑换优惠券", "time" to now)))
        }
        logIn()
        phone.click("tvTabMine")
        phone.click("ll_mine_integral")
        assertEquals(MyIntegralActivity::class.java, phone.activity!!.javaClass)
        // The total is 100 + 30 - 10 = 120, and this month adds 30 and spends 10.
        assertEquals("120", text("tv_integralCount"))
        assertEquals("30", text("tv_integralAdd"))
        assertEquals("10", text("tv_integralSub"))
        // Income rows are newest first, and each row reads as type, then the signed value.
        assertEquals(listOf("每日签到 +30", "注册奖励 +100"), rows("rvIntegralIncome"))
        assertEquals(listOf("兑换优惠券 -10"), rows("rvIntegralExpend"))
        // ll_integral2 switches to the expense list and hides the income list.
        phone.click("ll_integral2")
        assertTrue(phone.view("refreshLayoutExpend").isShown && !phone.view("refreshLayoutIncome").isShown)
        // Going back from the points screen lands on the home screen.
        phone.click("iv_integralBack")
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
    }

    private fun text(id: String) = (phone.view(id) as TextView).text.toString()

    /** Each row of a list as "type value", as the screen shows it. */
    private fun rows(id: String): List<String> = (0 until phone.rowCount(id)).map { phone.row(id, it) }.map { row ->
        "${row.findViewById<TextView>(R.id.tv_integralType).text} ${row.findViewById<TextView>(R.id.tv_integralValue).text}"
    }
}
