/*
 * Edits user 1's nickname, gender, address and avatar from the personal data screen, checking each
 * value on the server and on screen. Every test starts with openPersonalData, which logs in and
 * opens the screen. One test holds the server's lock to delay its reply.
 */
package com.lorvavio.hospital.ui.mine

import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** Personal data: nickname, gender, address and avatar, each kept by the server. */
class PersonalDataTest : AppTest() {

    /** Logs in as the seeded user 1 and opens personal data from the mine tab. */
    private fun openPersonalData() {
        logIn()
        phone.click("tv_modify_info_cancel")
        phone.click("tvTabMine")
        phone.click("circleImageView")
        assertEquals(PersonalDataActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun aNewNicknameShowsOnTheMineTabAndKeepsTheGender() {
        // A preset gender shows that saving a nickname leaves it untouched.
        server.userById("1")!!["gender"] = "女"
        openPersonalData()
        phone.click("rl_personalData_name")
        // An empty nickname is refused with a message.
        phone.type("et_modify_nick", "")
        phone.click("btn_modify_nick")
        assertTrue(screen().contains("昵称不能为空！"))
        phone.type("et_modify_nick", "李小四")
        phone.click("btn_modify_nick")
        assertEquals("李小四", server.userById("1")!!["username"])
        assertEquals("女", server.userById("1")!!["gender"])
        // Back on the Mine tab, the header shows the new name.
        phone.back()
        assertTrue(screen().contains("[tv_mine_name] 李小四"))

        phone.click("circleImageView")
        phone.click("rl_personalData_sex")
        phone.click("text=男")
        // Picking a gender from the list saves it at once and shows it on the row.
        assertEquals("男", server.userById("1")!!["gender"])
        assertTrue(screen().contains("[tv_personalData_sex] 男"))
    }

    @Test
    fun aSlowReplyToANewNicknameIsStillShown() {
        openPersonalData()
        phone.click("rl_personalData_name")
        phone.type("et_modify_nick", "李小四")
        // the stand-in answers under its lock: held for a second, the reply comes late, as over a slow network
        val busy = CountDownLatch(1)
        thread { synchronized(server) { busy.countDown(); Thread.sleep(1000) } }
        // Waiting on the latch means the click runs only once the thread holds the lock. Without
        // it, the reply could arrive before the delay starts.
        busy.await()
        phone.click("btn_modify_nick")
        // The success toast still appears after the late reply, and the screen returns to personal
        // data.
        assertTrue(screen().contains("-- toast: 修改成功"))
        assertEquals(PersonalDataActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun addressAndAvatarArePickedAndKept() {
        openPersonalData()
        phone.click("rl_personalData_address")
        phone.click("text=广东省")
        phone.click("text=广州市")
        phone.click("text=天河区")
        // The province, city and district are shown joined by two spaces, and the server keeps the
        // district as countyName.
        assertTrue(screen().contains("[tv_personalData_address] 广东省  广州市  天河区"))
        assertEquals("天河区", server.userById("1")!!["countyName"])

        phone.click("rl_personalData_icon")
        phone.click("ll_gallery")
        val img = server.userById("1")!!.getString("img")
        // With the server's uploads prefix removed, the avatar address must name an uploaded file.
        // img serves as the failure message.
        assertTrue(img, img.removePrefix(server.url + "/uploads/") in server.uploads)
    }
}
