/*
 * Exercises the sign-in paths against the server the tests run with: password, SMS code, the
 * interests step, a password reset, and the WeChat and QQ entry points. loginWith starts a fresh
 * LoginActivity each time, so one test can make several attempts in a row. server.tokens maps each
 * issued token to a user id, and Token.token holds the token the app keeps, so comparing the two
 * shows who is logged in.
 */
package com.lorvavio.hospital.ui.login

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.WXUserInfo
import com.lorvavio.hospital.tools.PreManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Signing in: password, SMS code, interests after a first login, a new password, WeChat and QQ. */
class LoginTest : AppTest() {

    /**
     * Starts the login screen anew, so each call does not depend on where the last one left the
     * app.
     */
    private fun loginWith(phoneNumber: String, password: String) {
        phone.start(LoginActivity::class.java.name)
        phone.type("etUserName", phoneNumber)
        phone.type("etPassword", password)
        phone.click("btLogin")
    }

    @Test
    fun passwordLoginOpensHomeOrInterests() {
        // User 2 has no fields chosen yet, so a correct password leads to the interests screen,
        // and the kept token maps to user 2.
        loginWith("13900000000", "abc12345")
        assertTrue(screen().contains("登录成功"))
        assertEquals(ChooseHobbyActivity::class.java, phone.activity!!.javaClass)
        assertEquals("2", server.tokens[Token.token])

        // A second login, as the default user, reaches the mine tab and shows that user's name.
        logIn()
        phone.click("tvTabMine")
        assertTrue(screen().contains("张三"))
    }

    @Test
    fun thePasswordIsNotKeptOnThePhone() {
        loginWith("13800000000", "abc12345")
        assertTrue(screen().contains("登录成功"))
        // After a successful login the stored pwd preference is empty.
        assertEquals("", PreManager.instance().getString("pwd"))
    }

    @Test
    fun wrongOrAllDigitPasswordsAreRefused() {
        // A wrong password gets the server's refusal, and an all-digit one gets its own message.
        // Neither attempt leaves the login screen or sets a token.
        loginWith("13800000000", "abc99999")
        assertTrue(screen().contains("密码错误"))
        loginWith("13800000000", "12345678")
        assertTrue(screen().contains("密码不能为全数字"))
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
        assertEquals("", Token.token)
    }

    @Test
    fun smsCodeLogsIn() {
        phone.start(MobileLoginActivity::class.java.name)
        phone.type("etMobile", "13800000000")
        phone.click("btLogin")
        // Logging in without a code only asks for one.
        assertTrue(screen().contains("请输入短信验证码"))
        phone.click("tvSendMsg")
        val code = server.smsCodes.getValue("13800000000")
        // Picks a code that surely differs from the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        phone.type("etVerifyCode", if (code == "111111") "222222" else "111111")
        phone.click("btLogin")
        assertTrue(screen().contains("验证码错误或已失效"))
        phone.type("etVerifyCode", code)
        phone.click("btLogin")
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun chosenInterestsAreSavedAndTheNextLoginGoesHome() {
        loginWith("13900000000", "abc12345")
        phone.click("btCommit")
        assertTrue(screen().contains("兴趣标签最少需要选择1个以上"))
        // Tapping rows 0 and 2 stores fields 1 and 3 on the user.
        phone.click("recyclerView#0")
        phone.click("recyclerView#2")
        phone.click("btCommit")
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
        assertEquals(listOf(1, 3), server.userByPhone("13900000000")!!.getJSONArray("fields").toList())
        // Logs in again as that user, who now has fields saved.
        logIn("13900000000")
    }

    @Test
    fun aResetPasswordReplacesTheOldOne() {
        phone.start(LoginActivity::class.java.name)
        phone.click("tvResetPassword")
        phone.type("etMobile", "13800000000")
        phone.click("tvSendMsg")
        phone.type("etVerifyCode", server.smsCodes.getValue("13800000000"))
        phone.type("etPassword", "new12345")
        phone.click("btCommit")
        assertTrue(screen().contains("密码重置成功"))
        // After the reset, the old password is refused and the new one logs in.
        loginWith("13800000000", "abc12345")
        assertTrue(screen().contains("密码错误"))
        logIn(password = "new12345")
    }

    @Test
    fun weChatNeedsItsAppAndABoundPhoneThenLogsIn() {
        phone.start(LoginActivity::class.java.name)
        phone.click("tvWeChatLogin")
        // Neither tap leaves the login screen, and the message that WeChat is not installed is
        // shown.
        phone.click("tvQQLogin")
        assertTrue(screen().contains("您还未安装微信客户端"))
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)

        // Registers a phone number for WeChat user U1, and the weixin extra is stored on the new
        // user.
        phone.start(PhoneRegisterActivity::class.java.name, mapOf("weixin" to "U1"))
        phone.type("etMobile", "13600000000")
        phone.click("tvSendMsg")
        phone.type("etVerifyCode", server.smsCodes.getValue("13600000000"))
        phone.type("etPassword", "abc12345")
        phone.type("etUserName", "赵六")
        phone.type("tvInviteCode", "1")
        phone.click("tvAddress")
        // 北京市 is tapped twice, once as the province and once as the city, before the district is
        // picked.
        phone.click("text=北京市")
        phone.click("text=北京市")
        phone.click("text=海淀区")
        phone.click("btCommit")
        assertEquals(ChooseHobbyActivity::class.java, phone.activity!!.javaClass)
        assertEquals("U1", server.userByPhone("13600000000")!!.getString("weixin"))

        // what WXEntryActivity hands on once WeChat has answered for that user
        Token.token = ""
        phone.start(LoginActivity::class.java.name)
        val info = WXUserInfo().apply { unionid = "U1"; nickname = "赵六"; headimgurl = "h.png"; sex = 1 }
        // Posting it sticky lets the login screen receive the user info even if it subscribes
        // after the post. settle lets it handle the event, and removing the event keeps it from
        // reaching later screens or tests.
        EventBus.getDefault().postSticky(info)
        phone.settle()
        EventBus.getDefault().removeStickyEvent(info)
        assertEquals(ChooseHobbyActivity::class.java, phone.activity!!.javaClass)
        // The token the app now keeps maps to the bound user's id, so the WeChat answer logged
        // that user in.
        assertEquals(server.userByPhone("13600000000")!!.getString("id"), server.tokens[Token.token])
        assertNotEquals("", Token.token)
    }
}
