package com.pridanix.ktea

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** A loopback HTTP server for one test: each path answers with the status and body that the test gives it. */
class TestServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"
    /** The body of the last request, as the helper sent it. */
    @Volatile var lastBody: String = ""

    init {
        server.start()
        System.setProperty("hospital.server", url)
    }

    fun answer(path: String, status: Int, body: String) {
        server.createContext(path) { exchange ->
            lastBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    override fun close() {
        server.stop(0)
    }
}

/** Runs the main looper until the condition holds (at most 10 s). */
fun awaitUi(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
