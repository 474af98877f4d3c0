package com.lorvavio.hospital

import com.lorvavio.hospital.basic.Token
import com.pridanix.ktea.Settings
import host.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * The app against the server stand-in, driven as the start command drives it. The app's objects outlive one test
 * in Robolectric's sandbox, so each test begins logged out.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val server = StubServer().pointAppHere()
    protected val phone = Phone(server)

    @Before
    fun loggedOut() {
        Token.token = ""
        Token.city = ""
        phone.settle()
    }

    /** Closes this test's screens, so that none of them hears a later test's events, then the server. */
    @After
    fun closeScreensAndServer() {
        Settings.activityStack()?.toList()?.forEach { it.finish() }
        phone.settle()
        server.close()
    }

    /** Logs in through the login screen as a user does; the app then shows home. */
    protected fun logIn(phoneNumber: String = "13800000000", password: String = "abc12345") {
        phone.start("com.lorvavio.hospital.ui.login.LoginActivity")
        phone.type("etUserName", phoneNumber)
        phone.type("etPassword", password)
        phone.click("btLogin")
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
    }

    /** The screen as the start command prints it. */
    protected fun screen(): String = phone.screen()
}
