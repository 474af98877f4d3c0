/*
 * Checks the follow tab for user 1 with two seeded follows, including unfollowing one from its
 * row. It also covers a logged-out user who logs in from the tab with no follows, and the home
 * screen left underneath that login.
 */
package com.lorvavio.hospital.ui.follow

import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The follow tab: the experts the user follows; logged out it asks to log in. */
class FollowTabTest : AppTest() {

    @Test
    fun followTabListsTheFollowedExpertsAndUnfollowsOne() {
        // Seeds follows of experts 1 and 2 for user "1", the user the assertion below filters on.
        // specialistId is stored as a number and read back with getString.
        listOf(1, 2).forEach { server.rows("follows").add(JSONObject(mapOf("userId" to "1", "specialistId" to it))) }
        logIn()
        phone.click("tvTabFollow")
        var shown = screen()
        assertTrue(shown, shown.contains("王医生") && shown.contains("北京") && shown.contains("李医生") && shown.contains("上海"))
        // Clicks the first follow-status button. The expert on that row disappears, and only
        // specialist "2" remains in the table.
        phone.click("tvFollowStatus")
        shown = screen()
        assertTrue(shown, shown.contains("已取消关注") && !shown.contains("王医生") && shown.contains("李医生"))
        assertEquals(listOf("2"), server.rows("follows").filter { it.getString("userId") == "1" }.map { it.getString("specialistId") })
    }

    @Test
    fun loggedOutTheTabOpensLoginAndNoFollowsShowsEmpty() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvTabFollow")
        phone.click("btToLogin")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
        server.userById("2")!!["fields"] = listOf(1) // chose a field, so login goes home
        phone.type("etUserName", "13900000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        phone.click("tvTabFollow")
        assertTrue(screen().contains("[rlNull]"))
        phone.back() // the home that was open before the login
        val shown = screen()
        // The home left underneath must now show the logged-in empty state: the placeholder shown
        // and no login button.
        assertTrue(shown, shown.contains("[rlNull]") && !shown.contains("[btToLogin]"))
    }
}
