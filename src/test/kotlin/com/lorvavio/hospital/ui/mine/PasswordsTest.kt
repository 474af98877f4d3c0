/*
 * Changes the login password, and sets then changes the pay password, all from the settings
 * screen. Each step checks both the message shown and what the server stores. openSettings must
 * run after logIn. changePassword needs the change form already open; it fills all three fields
 * and taps confirm. The assertions recompute the stored pay password as MD5 applied three times.
 */
package com.lorvavio.hospital.ui.mine

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import com.pridanix.ktea.common.MD5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The login and pay passwords, changed from the settings screen. */
class PasswordsTest : AppTest() {

    private fun openSettings() {
        phone.click("tvTabMine")
        phone.click("rl_my_setting")
        assertEquals(SettingActivity::class.java, phone.activity!!.javaClass)
    }

    /**
     * confirm defaults to new, so only the mismatch case passes it.
     */
    private fun changePassword(old: String, new: String, confirm: String = new) {
        phone.type("ed_original_pass", old)
        phone.type("ed_new_pass", new)
        phone.type("ed_new_pass_confirm", confirm)
        Thread.sleep(2100) // the button takes one tap in 2 s
        phone.click("btn_new_pass_confirm")
    }

    @Test
    fun theNewLoginPasswordLogsIn() {
        logIn()
        openSettings()
        phone.click("rl_change_pass")
        // A mismatched confirmation and a wrong old password are each refused while the form stays
        // open. Only then does the valid change send the user back to the login screen.
        changePassword("abc12345", "abcd6789", "abcd6780")
        assertTrue(screen().contains("两次密码不一致，请确认再试!"))
        changePassword("wrong123", "abcd6789")
        assertTrue(screen().contains("原密码错误"))
        changePassword("abc12345", "abcd6789")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
        phone.type("etUserName", "13800000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        // The old password no longer logs in; the new one does.
        assertTrue(screen().contains("密码错误"))
        phone.type("etPassword", "abcd6789")
        phone.click("btLogin")
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun thePayPasswordIsSetWithACodeThenChanged() {
        // With no stored pay password, the pay-password entry opens the setup screen, which needs
        // an SMS code, instead of the change form.
        server.userById("1")!!.remove("payPassword")
        logIn()
        openSettings()
        phone.click("rl_change_paypass")
        assertEquals(PayPswActivity::class.java, phone.activity!!.javaClass)
        phone.click("tvSendMsg")
        phone.type("etVerifyCode", server.smsCodes["13800000000"]!!)
        phone.type("etPassword", "1234")
        phone.click("btCommit")
        // A four-digit pay password is refused, since it must have six digits.
        assertTrue(screen().contains("密码个数为6位"))
        phone.type("etPassword", "123456")
        phone.click("btCommit")
        assertTrue(screen().contains("设置支付密码成功"))
        assertEquals("123456".MD5().MD5().MD5(), server.userById("1")!!["payPassword"])

        // Now that a pay password is stored, the same entry opens the change form.
        phone.click("rl_change_paypass")
        assertEquals(ChangePassActivity::class.java, phone.activity!!.javaClass)
        changePassword("654321", "111111")
        assertTrue(screen().contains("原支付密码错误"))
        changePassword("123456", "111111")
        // A valid change leaves the form, and the server keeps the new hash.
        assertFalse(phone.activity is ChangePassActivity)
        assertEquals("111111".MD5().MD5().MD5(), server.userById("1")!!["payPassword"])
    }
}
