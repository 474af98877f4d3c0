/*
 * Walks the real-name flow as the unverified user 13900000000. Each of the three ID photo slots
 * uploads one picture, and the server's stored reading fills the save form. Submitting writes an
 * idCards row and sets the user's isReal to 1. Variants remove one field from the reading or every
 * reading, and a verified user sees the stored values read-only.
 */
package com.lorvavio.hospital.ocr

import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The real-name check: ID photos from the phone's camera, the read fields checked and saved; a verified user's info. */
class RealNameTest : AppTest() {

    private fun shown(id: String) = (phone.view(id) as TextView).text.toString()

    /** Logs in as 13900000000 (unverified, no interests yet: skips choosing them) and opens the real-name row. */
    private fun openRealNameCheck() {
        phone.start("com.lorvavio.hospital.ui.login.LoginActivity")
        phone.type("etUserName", "13900000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        phone.click("btCancel")
        phone.click("tvTabMine")
        phone.click("rl_my_realInfo")
        assertEquals(UserIdentificationActivity::class.java, phone.activity!!.javaClass)
        // Drains the toasts raised during login, so each later newToasts() returns only those this
        // flow raises.
        phone.newToasts()
    }

    @Test
    fun idPhotosAreReadCheckedAndSaved() {
        openRealNameCheck()
        phone.click("btNext")
        // Pressing next before any photo is taken is refused with the portrait-side toast.
        assertEquals(listOf("请选择或拍摄身份证人像面！"), phone.newToasts())
        val before = server.uploads.size
        phone.click("ivZhengmian")
        phone.click("ivFanmian")
        phone.click("ivShouchi")
        // Each of the three photo taps adds one upload, so the difference from the earlier count
        // is exactly 3.
        assertEquals(3, server.uploads.size - before)
        // A wall-clock pause, not looper time, of just over two seconds before the next button
        // press. The same 2100 ms pause precedes each repeated press in these tests.
        Thread.sleep(2100)
        phone.click("btNext")
        assertEquals(SaveUserInfoActivity::class.java, phone.activity!!.javaClass)
        assertEquals("李四", shown("etUserName"))
        assertEquals("110101199005120026", shown("etIdCardNum"))
        assertEquals("2038-03-01", shown("tvEndTime"))

        phone.type("etUserName", "")
        phone.click("btnSubmit")
        assertEquals(listOf("姓名不能为空"), phone.newToasts())
        phone.type("etUserName", "李小四")
        Thread.sleep(2100)
        phone.click("btnSubmit")
        val saved = server.rows("idCards").single { it.getString("userId") == "2" }
        assertEquals("李小四", saved.getString("name"))
        // Compares only the folder of the stored face photo's URL. For example, url/uploads/a.jpg
        // loses its last segment to become url/uploads, and the added slash makes it equal
        // server.url + "/uploads/".
        assertEquals(server.url + "/uploads/", saved.getString("idFace").substringBeforeLast("/") + "/")
        // User "2" is the account that logged in here. After submitting, its isReal is 1 and the
        // mine tab shows 审核中.
        assertEquals(1, server.userById("2")!!.getIntValue("isReal"))
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
        assertEquals("审核中", shown("tv_my_realInfo_status"))
    }

    @Test
    fun aFieldTheReadingLacksStaysEmpty() {
        // Removing nationality from the only stored reading must leave etMinzu empty, rather than
        // filling it with any text.
        server.rows("idCardReadings").single().remove("nationality")
        openRealNameCheck()
        phone.click("ivZhengmian")
        phone.click("ivFanmian")
        phone.click("ivShouchi")
        Thread.sleep(2100)
        phone.click("btNext")
        assertEquals("", shown("etMinzu"))
    }

    @Test
    fun aPhotoWithNoReadingIsRefused() {
        // With no readings, the first photo is refused with a toast and is not kept. Next
        // therefore still asks for the portrait side.
        server.rows("idCardReadings").clear()
        openRealNameCheck()
        phone.click("ivZhengmian")
        assertEquals(listOf("身份证识别失败，请重新拍摄"), phone.newToasts())
        Thread.sleep(2100)
        phone.click("btNext")
        assertEquals(listOf("请选择或拍摄身份证人像面！"), phone.newToasts())
    }

    @Test
    fun aVerifiedUserSeesTheStoredInfo() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_realInfo")
        assertEquals(RealUserInfoActivity::class.java, phone.activity!!.javaClass)
        assertEquals("张三", shown("tvUserName"))
        assertEquals("110101198508200011", shown("tvIdCard"))
        assertEquals("2036-06-01", shown("tvEndTime"))
    }
}
