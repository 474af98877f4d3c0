/*
 * Checks what any logged-out or token-lost request leads to, and that an upload reaches the server
 * unchanged. A logged-out user, or one whose token the server no longer holds, is shown the login
 * prompt, and its button leads to the login screen. A picture sent by the mine model arrives as
 * one new upload with the same four bytes.
 */
package com.lorvavio.hospital.basic

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.MineModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** What every job meets: the lost-token prompt, and uploads. */
class LostTokenTest : AppTest() {

    @Test
    fun loggedOutMessagesAskToLogIn() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvRight")
        assertTrue(screen().contains("请前往登录"))
        phone.click("text=去登录")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsAsksToLogIn() {
        logIn()
        // Emptying the server's tokens after a real login leaves the app holding a token the
        // server rejects. This case must raise the same prompt as being logged out.
        server.tokens.clear()
        phone.start(HomeActivity::class.java.name)
        assertTrue(screen().contains("请前往登录"))
    }

    @Test
    fun anUploadArrivesAsAFile() {
        logIn()
        val picture = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Only keys added after this snapshot are compared, so single() passes only when exactly
        // one new upload arrived from uploadPic.
        val before = server.uploads.keys.toSet()
        MineModel().uploadPic(picture)
        phone.settle()
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), (server.uploads - before).values.single())
    }
}
