/*
 * Calls the app's HTTP helpers against a local TestServer and records each call's result in an
 * Outcome. Requests use relative paths such as user/detail, which the server answers under /lr/.
 * Each test waits with awaitUi until a callback has fired, or until the job completes when no
 * callback is expected. The tests cover entity and list parsing, empty data, and code "1" as
 * success. They also cover "-555" posting TokenLose on RxBus, other codes handing msg to onError,
 * HTTP and connection failures, and the helpers that judge the whole envelope by its success flag.
 */
package com.lorvavio.hospital.tools

import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.TestServer
import com.pridanix.ktea.awaitUi
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.JavaResponse
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The envelope rules of the app's main HTTP helpers, with MyApp's styles (code / data / msg, "1", "-555"). */
@RunWith(RobolectricTestRunner::class)
class HttpHelpersTest {
    private val server = TestServer()
    /**
     * One empty JSON object is reused as the body of every request, since the canned answers do
     * not depend on it.
     */
    private val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), "{}")

    @After
    fun tearDown() = server.close()

    /**
     * done is true once either callback has stored a value. Empty data and a lost token store
     * nothing, so those tests wait on the job instead.
     */
    private class Outcome<T> {
        @Volatile var success: T? = null
        @Volatile var error: String? = null
        lateinit var job: Job
        val done get() = success != null || error != null
    }

    /**
     * The Job returned by httpBaseBody is kept, so a test can wait for it to complete when neither
     * callback will run.
     */
    private fun user(path: String) = Outcome<UserDetailEntity>().also { outcome ->
        outcome.job = httpBaseBody<UserDetailEntity> {
            url = path
            this.body = this@HttpHelpersTest.body
            onSuccess = { outcome.success = it }
            onError = { outcome.error = it }
        }
    }

    private fun users(path: String) = Outcome<List<UserDetailEntity>>().also { outcome ->
        outcome.job = httpBaseListBody<UserDetailEntity> {
            url = path
            this.body = this@HttpHelpersTest.body
            onSuccess = { outcome.success = it }
            onError = { outcome.error = it }
        }
    }

    /**
     * Counts the TokenLose events posted on the bus while block runs, waiting included. The
     * subscription is disposed afterwards, so later posts are not counted.
     */
    private fun tokenLosses(block: () -> Unit): Int {
        val posted = mutableListOf<TokenLose>()
        val subscription = RxBus.BUS.toObservable(TokenLose::class.java).subscribe { posted += it }
        block()
        subscription.dispose()
        return posted.size
    }

    @Test
    fun successHandsTheParsedEntityOrListToOnSuccess() {
        // Code "1" means success. data is parsed into the caller's type: an object for this answer
        // and an array for the next.
        server.answer("/lr/user/detail", 200, """{"code":"1","data":{"id":"7","username":"li"},"msg":"ok"}""")
        server.answer("/lr/user/list", 200, """{"code":"1","data":[{"id":"7"},{"id":"8"}],"msg":"ok"}""")
        val one = user("user/detail").also { o -> awaitUi { o.done } }
        val many = users("user/list").also { o -> awaitUi { o.done } }
        assertEquals("li", one.success!!.username)
        assertEquals(listOf("7", "8"), many.success!!.map { it.id })
    }

    @Test
    fun theSharedHelpersParseTheCallersType() {
        // This envelope uses errcode and success instead of code. onSuccess receives the whole
        // NetResponse, so the name is read through .data.
        server.answer("/lr/net/user", 200, """{"errcode":"0","success":true,"msg":"ok","data":{"id":"7","username":"li"}}""")
        server.answer("/lr/user/list", 200, """{"code":"1","data":[{"id":"7"},{"id":"8"}],"msg":"ok"}""")
        val one = Outcome<NetResponse<UserDetailEntity>>()
        val other = Outcome<NetResponse<UserDetailEntity>>()
        val many = Outcome<List<UserDetailEntity>>()
        // All three helpers run one after another inside one launched coroutine. The awaitUi below
        // waits until every outcome is filled.
        GlobalScope.launch {
            httpUrl33(NetWrapper<NetResponse<UserDetailEntity>>().apply {
                url = "net/user"
                this.body = this@HttpHelpersTest.body
                onSuccess = { one.success = it }
                onError = { one.error = it }
            }, Settings.objectStyle())
            httpUrl34(NetWrapper<NetResponse<UserDetailEntity>>().apply {
                url = "net/user"
                this.body = this@HttpHelpersTest.body
                onSuccess = { other.success = it }
                onError = { other.error = it }
            }, Settings.objectStyle())
            NetWrapper<List<UserDetailEntity>>().apply {
                url = "user/list"
                this.body = this@HttpHelpersTest.body
                onSuccess = { many.success = it }
                onError = { many.error = it }
            }.requestAndDeliver157(Settings.objectStyle()!!)
        }
        awaitUi { one.done && other.done && many.done }
        assertEquals("li", one.success!!.data.username)
        assertEquals("li", other.success!!.data.username)
        assertEquals(listOf("7", "8"), many.success!!.map { it.id })
    }

    @Test
    fun emptyDataCallsNothing() {
        // A success code with an empty string in data calls neither callback. Only the job's
        // completion is awaited, and both fields must stay null.
        server.answer("/lr/user/list", 200, """{"code":"1","data":"","msg":"ok"}""")
        val outcome = users("user/list")
        awaitUi { outcome.job.isCompleted }
        assertNull(outcome.success)
        assertNull(outcome.error)
    }

    @Test
    fun aLostTokenPostsTokenLoseWithoutAnError() {
        // "-555" is the lost-token code. It posts at least one TokenLose and leaves onError
        // uncalled.
        server.answer("/lr/user/detail", 200, """{"code":"-555","data":"","msg":"请重新登录"}""")
        lateinit var outcome: Outcome<UserDetailEntity>
        val losses = tokenLosses {
            outcome = user("user/detail")
            awaitUi { outcome.job.isCompleted }
        }
        // Only a positive count is required here. The style overload below must post exactly once.
        assertTrue(losses > 0)
        assertNull(outcome.error)
    }

    @Test
    fun theStyleOverloadPostsALostTokenOnce() {
        server.answer("/lr/user/detail", 200, """{"code":"-555","data":"","msg":"请重新登录"}""")
        val outcome = Outcome<UserDetailEntity>()
        val losses = tokenLosses {
            outcome.job = httpBaseBody<UserDetailEntity>(Settings.objectStyle()) {
                url = "user/detail"
                this.body = this@HttpHelpersTest.body
                onSuccess = { outcome.success = it }
                onError = { outcome.error = it }
            }
            awaitUi { outcome.job.isCompleted }
        }
        assertEquals(1, losses)
        assertNull(outcome.error)
    }

    @Test
    fun anotherStatusHandsMsgToOnError() {
        server.answer("/lr/user/detail", 200, """{"code":"0","data":"","msg":"用户不存在"}""")
        assertEquals("用户不存在", user("user/detail").also { o -> awaitUi { o.done } }.error)
    }

    @Test
    fun aNon2xxReplyOrADroppedConnectionGivesTheErrorMessage() {
        // A 502 with an empty body yields the message carrying the status. Once the server is
        // closed, the connection fails and the connection-failure message is given instead.
        server.answer("/lr/user/detail", 502, "")
        assertEquals("服务器错误(502)", user("user/detail").also { o -> awaitUi { o.done } }.error)
        server.close()
        assertEquals("连接失败,请检查网络", user("user/detail").also { o -> awaitUi { o.done } }.error)
    }

    @Test
    fun httpBodyHandsTheWholeTextOnEvenWhenTheTokenIsLost() {
        // httpBody hands the raw text to onSuccess even when code is -555. It still posts exactly
        // one TokenLose.
        val text = """{"code":"-555","msg":"请重新登录"}"""
        server.answer("/lr/pay/balancePay", 200, text)
        val outcome = Outcome<String>()
        val losses = tokenLosses {
            httpBody<String> {
                url = "pay/balancePay"
                this.body = this@HttpHelpersTest.body
                onSuccess { outcome.success = it }
                onError { outcome.error = it }
            }
            awaitUi { outcome.done }
        }
        assertEquals(1, losses)
        assertEquals(text, outcome.success)
    }

    @Test
    fun wholeEnvelopeHelpersDecideBySuccess() {
        // Here code is a number and the outcome follows success. A true success gives the
        // JavaResponse with data "x", and a false one hands msg to onError.
        server.answer("/lr/java/ok", 200, """{"code":1,"success":true,"msg":"ok","data":"x"}""")
        server.answer("/lr/java/no", 200, """{"code":0,"success":false,"msg":"余额不足"}""")
        // For the NetResponse helper, errcode -555 with success false posts one TokenLose and also
        // hands msg to onError. The code-based helpers above post without calling onError.
        server.answer("/lr/net/no", 200, """{"errcode":"-555","success":false,"msg":"请重新登录"}""")
        val ok = Outcome<JavaResponse<String>>()
        val no = Outcome<JavaResponse<String>>()
        // Each call is awaited before the next starts, so each outcome holds only its own path's
        // result.
        for ((path, outcome) in listOf("java/ok" to ok, "java/no" to no)) {
            httpBaseObject1Body<String>(Settings.objectStyle()) {
                url = path
                this.body = this@HttpHelpersTest.body
                onSuccess = { outcome.success = it }
                onError = { outcome.error = it }
            }
            awaitUi { outcome.done }
        }
        assertEquals("x", ok.success!!.data)
        assertEquals("余额不足", no.error)
        val net = Outcome<NetResponse<String>>()
        val losses = tokenLosses {
            httpBaseObjectBody<String>(Settings.objectStyle()) {
                url = "net/no"
                this.body = this@HttpHelpersTest.body
                onSuccess = { net.success = it }
                onError = { net.error = it }
            }
            awaitUi { net.done }
        }
        assertEquals(1, losses)
        assertEquals("请重新登录", net.error)
    }
}
