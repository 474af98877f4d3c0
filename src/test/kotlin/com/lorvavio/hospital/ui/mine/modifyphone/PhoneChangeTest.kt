/*
 * Changes user 1's phone number in two steps: a code sent to the old number, then one sent to the
 * new number. A wrong code is refused at each step. The server's number changes only after the
 * second right code.
 */
package com.lorvavio.hospital.ui.mine.modifyphone

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.mine.PersonalDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Changing the phone number: a code to the old phone, then one to the new phone. */
class PhoneChangeTest : AppTest() {

    /** A code that is not the one sent. */
    private fun wrong(code: String) = if (code == "000000") "111111" else "000000"

    @Test
    fun theNewPhoneLogsInAfterBothCodes() {
        logIn()
        phone.click("tvTabMine")
        phone.click("circleImageView")
        phone.click("rl_personalData_phone")
        assertEquals(VerifyOldPhoneActivity::class.java, phone.activity!!.javaClass)
        phone.click("tvSendMsg")
        // wrong never equals the code sent, so this try must fail.
        phone.type("etVerifyCode", wrong(server.smsCodes["13800000000"]!!))
        phone.click("btNext")
        assertTrue(screen().contains("验证码错误"))
        phone.type("etVerifyCode", server.smsCodes["13800000000"]!!)
        phone.click("btNext")
        assertEquals(VerifyNewPhoneActivity::class.java, phone.activity!!.javaClass)

        phone.type("etMobile", "13700000000")
        phone.click("tvSendMsg")
        val code = server.smsCodes["13700000000"]!!
        phone.type("etVerifyCode", wrong(code))
        phone.click("btModifyPhone")
        assertEquals(VerifyNewPhoneActivity::class.java, phone.activity!!.javaClass)
        // The refused code leaves the number on the server unchanged.
        assertEquals("13800000000", server.userById("1")!!["phone"])
        phone.type("etVerifyCode", code)
        phone.click("btModifyPhone")
        assertTrue(screen().contains("手机号修改成功!"))
        assertEquals(PersonalDataActivity::class.java, phone.activity!!.javaClass)
        // The personal data screen shows the new number, and the number then logs in.
        assertTrue(screen().contains("[tv_personalData_phone] 13700000000"))
        logIn("13700000000")
    }
}
