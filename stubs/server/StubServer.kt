/*
 * The app's server stand-in: the real backend can't be had, so this small HTTP server on 127.0.0.1 answers the
 * addresses that the app calls, each in the envelope that its caller parses ({"code":"1","data":…,"msg":…},
 * "-555" for a lost token). Its data lives in memory, seeded from server-data.json; every answer is computed
 * from that data and the request. Start it, then point the app at it with the system property hospital.server.
 */
package server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger

class StubServer : AutoCloseable {

    /** One request as the handlers see it: its path, and its parameters from the query, a form or a JSON body. */
    class Call(val path: String, val params: JSONObject) {
        /** The token that DecodeMap1 puts beside the values, or "". */
        val token: String get() = params.getString("token") ?: ""
    }

    private val data: JSONObject = StubServer::class.java.getResourceAsStream("/server-data.json")!!
            .use { JSON.parseObject(it.readBytes().toString(Charsets.UTF_8)) }
    private val routes = mutableMapOf<String, (Call) -> Any>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val inFlight = AtomicInteger()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** True while no request is being answered. */
    val idle: Boolean get() = inFlight.get() == 0

    init {
        // city/list: every city where experts are present
        route("/lr/city/list") { ok(data.getJSONArray("cities")) }
        // the home tab
        route("/lr/home/getBanner") { ok(list("banners", it, "type")) }
        route("/lr/article/listNews") { ok(list("news", it)) }
        route("/lr/specialist/findAllSpecialistActic") { ok(list("talks", it)) }
        route("/lr/specialist/findSpecialistList") { ok(list("experts", it, "showStatus")) }
        route("/lr/specialist/findPublicWelfareTopSpecialistList") { ok(list("experts", it.with("showStatus", 1), "showStatus")) }
        route("/lr/specialist/findTopSpecialistList") { ok(list("experts", it.with("showStatus", 2), "showStatus")) }
        route("/lr/article/listOpportunity") { ok(list("business", it)) }
        route("/lr/article/listOpportunityTop") { ok(list("businessTop", it)) }
        route("/lr/article/listActivity") { ok(list("activities", it, "isActivityService")) }
        route("/lr/commonConfig/findListByType") { ok(list("commonConfig", it, "type")) }
        route("/lr/field/list") { ok(list("fields", it)) }
        route("/lr/level/list") { ok(list("levels", it)) }
        route("/lr/article/listCase") { ok(list("cases", it, "fieldId")) }
        // the message tab: system messages for everyone, user messages of the user asked for
        route("/lr/message/listSystemMessage") { ok(list("systemMessages", it)) }
        route("/lr/message/listUserMessage") { ok(list("userMessages", it, "userId")) }

        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    /** Starts the server and points the app's HTTP client at it. */
    fun pointAppHere(): StubServer = apply { System.setProperty("hospital.server", url) }

    private fun route(path: String, handler: (Call) -> Any) {
        routes[path] = handler
    }

    /**
     * The items of a collection whose fields equal the request's values for the given keys, sorted by the request's
     * orderField (orderType "desc" reverses), then the page that pageNum and pageSize ask for (all when absent).
     */
    private fun list(collection: String, call: Call, vararg filterKeys: String): List<JSONObject> {
        var items = data.getJSONArray(collection).map { it as JSONObject }
        for (key in filterKeys) call.params[key]?.let { value -> items = items.filter { it[key]?.toString() == value.toString() } }
        call.params.getString("orderField")?.let { field ->
            items = items.sortedBy { it.getDouble(field) ?: 0.0 }
            if (call.params.getString("orderType") == "desc") items = items.reversed()
        }
        val size = call.params.getInteger("pageSize") ?: return items
        val page = call.params.getInteger("pageNum") ?: 1
        return items.drop((page - 1) * size).take(size)
    }

    private fun Call.with(key: String, value: Any) = Call(path, JSONObject(LinkedHashMap(params)).apply { put(key, value) })

    private fun ok(data: Any?, msg: String = "success") = mapOf("code" to "1", "data" to data, "msg" to msg)

    private fun fail(msg: String, code: String = "0") = mapOf("code" to code, "data" to "", "msg" to msg)

    private fun answer(exchange: HttpExchange) {
        inFlight.incrementAndGet()
        try {
            val handler = routes[exchange.requestURI.path]
            if (handler == null) System.err.println("server stand-in: no answer for ${exchange.requestURI.path}")
            val (status, body) = if (handler == null) 404 to fail("not found") else 200 to handler(Call(exchange.requestURI.path, params(exchange)))
            val bytes = JSON.toJSONString(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            inFlight.decrementAndGet()
        }
    }

    private fun params(exchange: HttpExchange): JSONObject {
        val params = JSONObject()
        exchange.requestURI.rawQuery?.let { params.putAll(form(it)) }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        when {
            body.startsWith("{") -> JSON.parseObject(body).let { json ->
                // DecodeMap1.getParamNet puts the values under "data"
                (json["data"] as? JSONObject)?.let { params.putAll(it) }
                json.forEach { (key, value) -> if (key != "data" || value !is JSONObject) params[key] = value }
            }
            body.isNotEmpty() -> params.putAll(form(body))
        }
        return params
    }

    private fun form(text: String): Map<String, String> = text.split("&").filter { it.contains("=") }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    override fun close() = server.stop(0)
}
