/*
 * Checks the mine tab's sign-in against the server's points. A first sign-in adds 5 points and a
 * points record, a second sign-in the same day is refused, and a sign-in dated yesterday makes
 * today's worth 6.
 */
package com.lorvavio.hospital.ui.mine

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

/** The mine tab's daily sign-in: once a day, points for it, more for a run of days. */
class DailySignInTest : AppTest() {

    private fun signIn() {
        phone.click("tvTabMine")
        // Drains the toasts already raised, so later reads see only new ones.
        phone.newToasts()
        phone.click("ll_mine_sign_in")
    }

    private fun shown(id: String) = (phone.view(id) as TextView).text.toString()

    @Test
    fun signingInOnceADayAddsPointsAndASecondTryIsRefused() {
        logIn()
        signIn()
        assertEquals("+5", shown("tvSign1"))
        assertEquals("签到成功，已连续签到1天", shown("tvSign2"))
        val user = server.userById("1")!!
        // User 1 starts at 120 points, so +5 gives 125.
        assertEquals(125, user.getIntValue("points"))
        assertEquals("每日签到", server.rows("pointRecords").last { it.getString("userId") == "1" }.getString("title"))

        // Keeps the two sign-in taps more than two seconds apart. The second tap is refused, and
        // the points stay at 125.
        Thread.sleep(2100)
        phone.newToasts()
        phone.click("ll_mine_sign_in")
        assertEquals(listOf("今日已签到，请明天再来"), phone.newToasts())
        assertEquals(125, user.getIntValue("points"))
    }

    @Test
    fun aRunOfDaysEarnsMorePoints() {
        // A daily sign-in dated yesterday makes today the second day of a run, worth 6 points
        // instead of 5.
        server.rows("signs") += JSONObject(mapOf("id" to 99, "userId" to 1, "createTime" to "${LocalDate.now().minusDays(1)} 08:00:00",
                "giftType" to 2, "faceValue" to 5, "daily" to true))
        logIn()
        signIn()
        assertEquals("+6", shown("tvSign1"))
        assertEquals("签到成功，已连续签到2天", shown("tvSign2"))
    }
}
