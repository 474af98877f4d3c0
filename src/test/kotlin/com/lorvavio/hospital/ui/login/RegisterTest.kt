/*
 * Drives registration from the login screen with the SMS code the server sent. It checks the user
 * the server stores, or that no user is stored when the number is taken or the invite code is
 * unknown or malformed.
 */
package com.lorvavio.hospital.ui.login

import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Registering with an SMS code, an inviter and a region picked in the address dialog. */
class RegisterTest : AppTest() {

    /**
     * Reaches registration through tvRight on the login screen and types the code sent to that
     * number. It then picks a province, city and district, ticks the agreement and submits.
     */
    private fun fillIn(phoneNumber: String, invite: String) {
        phone.start(LoginActivity::class.java.name)
        phone.click("tvRight")
        phone.type("etMobile", phoneNumber)
        phone.click("tvSendMsg")
        phone.type("etVerifyCode", server.smsCodes.getValue(phoneNumber))
        phone.type("etPassword", "abc12345")
        phone.type("etUserName", "王五")
        phone.type("etInviteCode", invite)
        phone.click("tvAddress")
        phone.click("text=广东省")
        phone.click("text=深圳市")
        phone.click("text=南山区")
        phone.click("cbxAgreement")
        phone.click("btCommit")
    }

    @Test
    fun aNewUserRegistersAndLogsIn() {
        fillIn("13700000000", "1")
        assertTrue(screen().contains("注册成功"))
        val user = server.userByPhone("13700000000")!!
        // Invite code 1 becomes parentId 1, and the picked region is stored by name.
        assertEquals(listOf("1", "王五", "广东省", "深圳市", "南山区"),
                listOf("parentId", "username", "proName", "cityName", "countyName").map { user.getString(it) })
        // The screen shown after registering accepts a login with the new number, which leads to
        // the interests screen.
        phone.type("etUserName", "13700000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        assertEquals(ChooseHobbyActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun aTakenPhoneOrAnUnknownInviterIsRefused() {
        fillIn("13800000000", "1")
        assertTrue(screen().contains("该手机号已注册"))
        // Each refusal keeps the registration screen open, and no user is created for 13700000000.
        fillIn("13700000000", "99")
        assertTrue(screen().contains("邀请码不存在"))
        assertEquals(RegisterActivity::class.java, phone.activity!!.javaClass)
        assertEquals(null, server.userByPhone("13700000000"))
    }

    @Test
    fun anInviteCodeTooLongForANumberIsRefused() {
        // The code 13800000000 is above 2147483647, the largest Int, and is refused as badly
        // formed.
        fillIn("13700000000", "13800000000")
        assertTrue(screen().contains("邀请码格式不正确"))
        assertEquals(RegisterActivity::class.java, phone.activity!!.javaClass)
        assertEquals(null, server.userByPhone("13700000000"))
    }
}
