/*
 * The app's server stand-in: the real backend can't be had, so this small HTTP server on 127.0.0.1 answers the
 * addresses that the app calls, each in the envelope that its caller parses. Its data lives in memory, seeded from
 * server-data.json and the areas' *-data.json files; every answer is computed from that data and the request.
 * Users log in with their password as the app sends it (md5 three times) and get a token; a call that needs a user
 * and carries an unknown token answers the lost-token code "-555". SMS codes are only written to the log.
 * Start it, then point the app at it with the system property hospital.server.
 * This file holds what every area uses; each area's addresses are in its own file (*Routes.kt).
 */
package server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.random.Random

/** A placeholder picture: one solid square in a colour of its own, derived from the picture's name. */
fun placeholderPng(name: String): ByteArray {
    val hash = MessageDigest.getInstance("MD5").digest(name.toByteArray())
    val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply {
        fun part(i: Int) = (hash[i].toInt() and 0xff) / 256f
        color = Color.getHSBColor(part(0), 0.45f + part(1) / 4, 0.65f + part(2) / 4)
        fillRect(0, 0, image.width, image.height)
        dispose()
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** The time now as the server writes it. */
fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

class StubServer : AutoCloseable {

    /** One request as the handlers see it: its path, its parameters (query, form, JSON body) and uploaded files. */
    class Call(val path: String, val params: JSONObject, val files: Map<String, ByteArray> = emptyMap()) {
        /** The token that DecodeMap1 puts beside the values, or "". */
        val token: String get() = params.getString("token") ?: ""

        operator fun get(key: String): String? = params.getString(key)?.takeIf { it.isNotEmpty() }
        fun int(key: String, default: Int = 0): Int = get(key)?.toDoubleOrNull()?.toInt() ?: default
    }

    val data: JSONObject = JSONObject()
    private val routes = mutableMapOf<String, (Call) -> Any>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val inFlight = AtomicInteger()
    private val logLines = mutableListOf<String>()

    /** Tokens handed out at login: token to user id. */
    val tokens = mutableMapOf<String, String>()

    /** The last SMS code sent to each phone. */
    val smsCodes = mutableMapOf<String, String>()

    /** Uploaded files by the name they are served under. */
    val uploads = mutableMapOf<String, ByteArray>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** True while no request is being answered. */
    val idle: Boolean get() = inFlight.get() == 0

    init {
        for (name in listOf("server", "account", "home", "booking", "wallet", "mine", "social", "sign")) {
            val text = StubServer::class.java.getResourceAsStream("/$name-data.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            if (text != null) merge(JSON.parseObject(text))
        }
        servePictures(data)
        coreRoutes()
        accountRoutes()
        homeRoutes()
        bookingRoutes()
        walletRoutes()
        mineRoutes()
        socialRoutes()
        signRoutes()
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    /** The address of the placeholder picture that the server draws for a picture's name. */
    fun picture(name: String): String = "$url/pictures/$name"

    /** Each picture that the seed names ("banner1.png") becomes the address of the one the server draws. */
    private fun servePictures(value: Any?) {
        when (value) {
            is JSONObject -> value.entries.forEach { entry ->
                (entry.value as? String)?.takeIf { it.matches(Regex("[\\w-]+\\.(png|jpg)")) }?.let { entry.setValue(picture(it)) } ?: servePictures(entry.value)
            }
            is JSONArray -> value.forEach { servePictures(it) }
        }
    }

    /** Adds an area's seed: rows with the id of an existing row add their fields to it, the others are appended. */
    private fun merge(seed: JSONObject) = seed.forEach { (key, value) ->
        val rows = data[key] as? JSONArray
        if (rows == null || value !is JSONArray) data[key] = value
        else value.map { it as JSONObject }.forEach { row ->
            val same = row["id"]?.let { id -> rows.firstOrNull { (it as JSONObject)["id"]?.toString() == id.toString() } as JSONObject? }
            if (same != null) same.putAll(row) else rows.add(row)
        }
    }

    private fun coreRoutes() {
        // city/list: every city where experts are present
        route("/lr/city/list") { ok(data.getJSONArray("cities")) }
        // the home tab
        route("/lr/home/getBanner") { ok(list("banners", it, "type")) }
        route("/lr/specialist/findPublicWelfareTopSpecialistList") { ok(list("experts", it.with("showStatus", 1), "showStatus")) }
        route("/lr/specialist/findTopSpecialistList") { ok(list("experts", it.with("showStatus", 2), "showStatus")) }
        route("/lr/article/listOpportunity") { ok(list("business", it)) }
        route("/lr/article/listOpportunityTop") { ok(list("businessTop", it)) }
        route("/lr/article/listActivity") { ok(list("activities", it, "isActivityService")) }
        route("/lr/commonConfig/findListByType") { ok(list("commonConfig", it, "type")) }
        // the message tab: system messages for everyone
        route("/lr/message/listSystemMessage") { ok(list("systemMessages", it)) }

        // a user logs in with phone and password (md5 three times) and gets a new token
        route("/lr/user/login") { call ->
            val user = userByPhone(call["phone"])
            when {
                user == null -> fail("该手机号未注册")
                user.getString("password") != call["password"] -> fail("密码错误")
                else -> ok(mapOf("token" to issueToken(user), "needField" to if (user.ids("fields").isEmpty()) 1 else 0), "登录成功")
            }
        }
        // a fresh code a phone, written to the log as the only way it is sent
        route("/lr/verify/sms") { call ->
            val phone = call["phone"] ?: return@route fail("手机号码不能为空")
            val code = (100000 + Random.nextInt(900000)).toString()
            smsCodes[phone] = code
            log("sms code for $phone: $code")
            ok("", "验证码已发送")
        }
        route("/lr/user/getUserDetails") { call -> withUser(call) { user -> javaOk(userDetails(user)) } }
        // the image upload service: keeps the file and answers the address it is served under
        route("/ashx/UpLoadImageAliYun.ashx") { call ->
            val file = call.files.values.firstOrNull() ?: return@route fail("没有上传文件")
            val name = UUID.randomUUID().toString() + ".jpg"
            uploads[name] = file
            log("upload $name (${file.size} bytes)")
            mapOf("code" to 1, "data" to "$url/uploads/$name", "msg" to "上传成功")
        }
    }

    /** The user as getUserDetails gives it: the stored fields and the counts computed from the other data. */
    fun userDetails(user: JSONObject): JSONObject = JSONObject(LinkedHashMap(user)).apply {
        remove("password")
        val fans = users().filter { it.getString("parentId") == user.getString("id") }
        val secondFans = users().filter { fan -> fans.any { it.getString("id") == fan.getString("parentId") } }
        put("sumField", user.ids("fields").size)
        put("sumCoupon", rows("coupons").count { it.getString("userId") == user.getString("id") && it.getIntValue("status") == 0 })
        put("oneFansCounts", fans.size)
        put("twoFansCounts", secondFans.size)
        put("fansCounts", fans.size + secondFans.size)
    }

    fun route(path: String, handler: (Call) -> Any) {
        routes[path] = handler
    }

    /** The rows of a collection (made empty when the seed has none). */
    fun rows(collection: String): MutableList<JSONObject> =
            @Suppress("UNCHECKED_CAST") (data.getJSONArray(collection) ?: JSONArray().also { data[collection] = it }) as MutableList<JSONObject>

    /**
     * The items of a collection whose fields equal the request's values for the given keys, sorted by the request's
     * orderField (orderType "desc" reverses), then the page that pageNum and pageSize ask for (all when absent).
     */
    fun list(collection: String, call: Call, vararg filterKeys: String): List<JSONObject> =
            page(rows(collection).filter { row -> filterKeys.all { key -> call.params[key]?.let { row[key]?.toString() == it.toString() } ?: true } }, call)

    /** Sorted by the request's orderField, then the page that pageNum and pageSize ask for. */
    fun page(rows: List<JSONObject>, call: Call): List<JSONObject> {
        var items = rows
        call["orderField"]?.let { field ->
            items = items.sortedBy { it.getDouble(field) ?: 0.0 }
            if (call["orderType"] == "desc") items = items.reversed()
        }
        val size = call.int("pageSize").takeIf { it > 0 } ?: return items
        return items.drop((call.int("pageNum", 1).coerceAtLeast(1) - 1) * size).take(size)
    }

    fun Call.with(key: String, value: Any) = Call(path, JSONObject(LinkedHashMap(params)).apply { put(key, value) }, files)

    fun users(): MutableList<JSONObject> = rows("users")

    fun userByPhone(phone: String?): JSONObject? = users().firstOrNull { it.getString("phone") == phone }

    fun userById(id: Any?): JSONObject? = users().firstOrNull { it.getString("id") == id?.toString() }

    /** The user of the call's token, or null when the token is empty or unknown. */
    fun user(call: Call): JSONObject? = tokens[call.token]?.let { userById(it) }

    /** Runs the block with the call's user; an unknown or empty token answers the lost-token code. */
    fun withUser(call: Call, block: (JSONObject) -> Any): Any = user(call)?.let(block) ?: lost()

    fun issueToken(user: JSONObject): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.getString("id") }

    /** True when the code is the last one sent to the phone; a code is used once. */
    fun checkCode(phone: String?, code: String?): Boolean = code != null && smsCodes[phone] == code && smsCodes.remove(phone) != null

    /** The rows of a collection that belong to the user (their userId is the user's id). */
    fun rowsOf(collection: String, user: JSONObject): List<JSONObject> = rows(collection).filter { it.getString("userId") == user.getString("id") }

    /** A list field of ids, made empty when absent. */
    fun JSONObject.ids(key: String): JSONArray = getJSONArray(key) ?: JSONArray().also { put(key, it) }

    /** The next id of a collection. */
    fun nextId(collection: String): Int = (rows(collection).maxOfOrNull { it.getString("id")?.toIntOrNull() ?: 0 } ?: 0) + 1

    // The envelopes. lr addresses: code/data/msg ("1" is success). JavaResponse readers also need success;
    // NetResponse readers (the absolute services) success and errcode; their lists stand under data.data_list.
    fun ok(data: Any?, msg: String = "success") = mapOf("code" to "1", "data" to data, "msg" to msg)

    fun javaOk(data: Any? = "", msg: String = "success") = mapOf("code" to 1, "data" to data, "msg" to msg, "success" to true)

    fun netOk(data: Any? = "", msg: String = "success") = mapOf("code" to "1", "errcode" to "0", "data" to data, "msg" to msg, "success" to true)

    fun netList(items: List<Any>, msg: String = "success") = netOk(mapOf("data_list" to items), msg)

    /** A refusal that every reader shows as its msg. */
    fun fail(msg: String, code: String = "0") = mapOf("code" to code, "errcode" to code, "data" to "", "msg" to msg, "success" to false)

    fun lost() = fail("登录已失效,请重新登录", "-555")

    /** A line of the server's log (the start command prints it with the screen). */
    fun log(line: String) = synchronized(logLines) { logLines += line; System.err.println("server stand-in: $line") }

    /** The log lines written since the last call. */
    fun takeLog(): List<String> = synchronized(logLines) { logLines.toList().also { logLines.clear() } }

    private fun answer(exchange: HttpExchange) {
        inFlight.incrementAndGet()
        try {
            val path = exchange.requestURI.path
            val upload = uploads[path.removePrefix("/uploads/")]
            if (upload != null) {
                exchange.sendResponseHeaders(200, upload.size.toLong())
                exchange.responseBody.use { it.write(upload) }
                return
            }
            if (path.startsWith("/pictures/")) {
                val png = placeholderPng(path.removePrefix("/pictures/"))
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
                return
            }
            val handler = routes[path]
            if (handler == null) log("no answer for $path")
            val (status, body) = if (handler == null) 404 to fail("not found") else 200 to synchronized(this) { handler(call(exchange)) }
            val bytes = JSON.toJSONString(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            log("failed on ${exchange.requestURI.path}: $e")
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        } finally {
            inFlight.decrementAndGet()
        }
    }

    private fun call(exchange: HttpExchange): Call {
        val params = JSONObject()
        val files = mutableMapOf<String, ByteArray>()
        exchange.requestURI.rawQuery?.let { params.putAll(form(it)) }
        val bytes = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = bytes.toString(Charsets.UTF_8).trim()
        when {
            type.startsWith("multipart/") -> multipart(bytes, type.substringAfter("boundary=").trim('"')).forEach { (name, file, content) ->
                if (file) files[name] = content else params[name] = content.toString(Charsets.UTF_8)
            }
            body.startsWith("{") -> JSON.parseObject(body).let { json ->
                // DecodeMap1.getParamNet puts the values under "data"
                (json["data"] as? JSONObject)?.let { params.putAll(it) }
                json.forEach { (key, value) -> if (key != "data" || value !is JSONObject) params[key] = value }
            }
            body.isNotEmpty() -> params.putAll(form(body))
        }
        return Call(exchange.requestURI.path, params, files)
    }

    /** The parts of a multipart body: name, whether it is a file, and its bytes. */
    private fun multipart(bytes: ByteArray, boundary: String): List<Triple<String, Boolean, ByteArray>> {
        val text = String(bytes, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            Triple(name, head.contains("filename="), content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun form(text: String): Map<String, String> = text.split("&").filter { it.contains("=") }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    /** Starts the server and points the app's HTTP client at it. */
    fun pointAppHere(): StubServer = apply { System.setProperty("hospital.server", url) }

    override fun close() = server.stop(0)
}
