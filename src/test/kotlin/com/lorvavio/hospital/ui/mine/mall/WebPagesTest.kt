/*
 * Opens web pages from the home board, an activity detail and the settings agreements. It also
 * calls the page's script bridge to open an expert or the login screen. page pulls the loaded
 * address out of the screen text, or returns the whole screen so a failed assertion shows it.
 */
package com.lorvavio.hospital.ui.mine.mall

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WebPagesTest : AppTest() {

    /** The address the shown page loaded, as the screen shows its web view. */
    private fun page(): String = Regex("""\(page ([^)]*)\)""").find(screen())?.groupValues?.get(1) ?: screen()

    @Test
    fun boardsOpenTheirPagesAndTheBridgeOpensWhatItNames() {
        // Nobody is logged in here, so checkLogin later sends the user to login.
        phone.start(HomeActivity::class.java.name)
        phone.click("tvMoreService")
        assertEquals("https://appshare.demo-app.example/serves", page())
        phone.back()
        // The type and the integer id pick the page, and the id goes into its query.
        phone.start(AnotherWebActivity::class.java.name, mapOf("type" to "activity_detail", "id:int" to "2"))
        assertEquals("https://appshare.demo-app.example/adetails?id=2", page())
        phone.js("intent2ExpertDetail", listOf("3"))
        assertEquals(ExpertDetailActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("[tvName] 张医生"))
        phone.back()
        // With a second argument, the bridge still opens the expert named by the first id.
        phone.js("intent2ExpertDetail", listOf("4", "1"))
        assertTrue(screen().contains("[tvName] 赵医生"))
        phone.back()
        // With nobody logged in, checkLogin opens the login screen.
        phone.js("checkLogin", emptyList())
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun theAgreementsOpenTheirPages() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_setting")
        phone.click("tvUserAgree")
        assertEquals(AnotherWebActivity::class.java, phone.activity!!.javaClass)
        assertEquals("https://appshare.demo-app.example/agreement?type=userAgreement", page())
        phone.back()
        phone.click("tvSecretAgree")
        // Each agreement loads the same page with its own type parameter.
        assertEquals("https://appshare.demo-app.example/agreement?type=appUseAgreement", page())
    }
}
