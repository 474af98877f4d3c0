/*
 * Robolectric tests for the HTTP helpers. In each test, TestServer answers one path,
 * httpBaseStringUI or httpUI runs against it, and awaitUi waits until onSuccess or onError has
 * filled an Outcome. The expected results are: the reply's data field on success, the reply's msg
 * on a lost-token or other code, a status message for a non-2xx reply, a network message when
 * nothing listens, and the params sent as a form body.
 */
package com.pridanix.ktea

import android.app.Application
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.httpBaseStringUI
import com.pridanix.ktea.net.http.httpUI
import com.pridanix.ktea.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server,
     * port and answered paths.
     */
    private val server = TestServer()

    @Before
    fun setUp() {
        Settings.init {
            appCtx = RuntimeEnvironment.getApplication() as Application
            baseUrl = "https://api.app-backend.example/lr/"
            // A reply whose code is "-555" counts as a lost token; the lost-token test depends on
            // this exact value.
            objectStyle = JsonStyle().apply { tokenLoseStatusValue = "-555" }
        }
    }

    @After
    fun tearDown() = server.close()

    /**
     * The fields are volatile so that a write from whichever thread runs a callback is seen by the
     * waiting test thread; done turns true once either callback has run.
     */
    private class Outcome {
        @Volatile var success: String? = null
        @Volatile var error: String? = null
        val done get() = success != null || error != null
    }

    private fun baseString(path: String): Outcome = Outcome().also { outcome ->
        httpBaseStringUI {
            url = path
            onSuccess = { outcome.success = it }
            onError = { outcome.error = it }
        }
        // The test fails with "timed out" here if neither callback runs within about 10 s.
        awaitUi { outcome.done }
    }

    @Test
    fun successHandsTheDataFieldToOnSuccess() {
        server.answer("/lr/user/info", 200, """{"code":"1","data":{"name":"li"},"msg":"ok"}""")
        val outcome = baseString("user/info")
        // Only the data object reaches onSuccess, without the code and msg around it.
        assertEquals("""{"name":"li"}""", outcome.success)
        assertNull(outcome.error)
    }

    @Test
    fun lostTokenPostsTokenLoseAndHandsTheMessageToOnError() {
        server.answer("/lr/user/info", 200, """{"code":"-555","msg":"请重新登录"}""")
        val posted = mutableListOf<TokenLose>()
        // The subscription is made before the request so the TokenLose post is caught, and it is
        // disposed before the asserts so it does not pick up events from other tests.
        val subscription = RxBus.BUS.toObservable(TokenLose::class.java).subscribe { posted += it }
        val outcome = baseString("user/info")
        subscription.dispose()
        // Exactly one TokenLose event is expected, and the reply's msg still goes to onError.
        assertEquals(1, posted.size)
        assertEquals("请重新登录", outcome.error)
    }

    @Test
    fun anotherStatusHandsTheMessageToOnError() {
        server.answer("/lr/user/info", 200, """{"code":"0","msg":"手机号已注册"}""")
        assertEquals("手机号已注册", baseString("user/info").error)
    }

    @Test
    fun aNon2xxReplyGivesTheStatusMessage() {
        server.answer("/lr/user/info", 500, "")
        assertEquals("服务器错误(500)", baseString("user/info").error)
    }

    @Test
    fun aDroppedConnectionGivesTheNetworkMessage() {
        val outcome = Outcome()
        // Nothing listens once the server is closed, so the connection fails and onError gets the
        // network message rather than a status message.
        server.close()
        httpUI {
            url = "user/info"
            onSuccess = { outcome.success = it }
            onError = { outcome.error = it }
        }
        awaitUi { outcome.done }
        assertEquals("错误:请检查网络连接后重试", outcome.error)
    }

    @Test
    fun theRequestGoesToTheConfiguredServerWithItsForm() {
        server.answer("/lr/login", 200, "plain")
        val outcome = Outcome()
        httpUI {
            url = "login"
            params = mutableMapOf("mobile" to "13800138000")
            onSuccess = { outcome.success = it }
            onError = { outcome.error = it }
        }
        awaitUi { outcome.done }
        assertEquals("plain", outcome.success)
        // The params map arrives as a form-encoded body, which the server's handler stores in
        // lastBody.
        assertEquals("mobile=13800138000", server.lastBody)
    }
}
