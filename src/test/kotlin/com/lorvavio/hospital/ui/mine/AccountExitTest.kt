/*
 * Checks the ways of leaving an account from the settings screen. Logging out clears what the app
 * keeps, and logging off deletes the user and its token on the server. A further test checks the
 * push id sent at login.
 */
package com.lorvavio.hospital.ui.mine

import android.view.View
import cn.jpush.android.api.JPushInterface
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Leaving the account (log out, log off) and the push id the server keeps for a logged-in user. */
class AccountExitTest : AppTest() {

    /**
     * Logs in as the default user and opens settings from the mine tab.
     */
    private fun openSettings() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_setting")
    }

    @Test
    fun afterLoginTheServerHoldsThePushId() {
        logIn()
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), server.userById("1")!!.getString("registrationId"))
    }

    @Test
    fun logOutClearsTokenAndUser() {
        openSettings()
        phone.click("btn_exit")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
        assertEquals("", Token.token)
        // The stored user keeps no id, and the mine tab then shows its logged-out layout.
        assertTrue(SharedPreferencesUser.getInstance().getUser(phone.activity).id.isNullOrEmpty())
        phone.start(HomeActivity::class.java.name)
        phone.click("tvTabMine")
        assertEquals(View.VISIBLE, phone.view("ll_mine_unLogin").visibility)
    }

    @Test
    fun logOffRemovesTheUser() {
        openSettings()
        // Saved before logging off, because the server's entry for this token is checked
        // afterwards.
        val token = Token.token
        phone.click("rl_account_off")
        phone.click("text=确定注销")
        assertTrue(screen().contains("注销成功"))
        assertNull(server.userByPhone("13800000000"))
        assertNull(server.tokens[token])
        phone.start(LoginActivity::class.java.name)
        phone.type("etUserName", "13800000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        // The deleted phone number is now unknown to login.
        assertTrue(screen().contains("该手机号未注册"))
    }
}
