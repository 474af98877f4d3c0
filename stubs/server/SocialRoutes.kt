/*
 * The server stand-in's social addresses (collection, consultations, points, invites and fans, enrolments, messages, follow tab, chat tokens), computed from its data (see StubServer.kt).
 */
package server

import com.alibaba.fastjson.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

fun StubServer.socialRoutes() {
    // the talks the user collected (collections {userId, talkId}, written when a talk is collected), latest first
    route("/lr/user/findCollectionList") { call ->
        withUser(call) { user ->
            ok(page(rowsOf("collections", user).sortedByDescending { it.time() }.mapNotNull { row ->
                val talk = rows("talks").firstOrNull { it.getString("articleId") == row.getString("talkId") } ?: return@mapNotNull null
                mapOf("articleId" to talk.getString("articleId"), "img" to talk.getString("img"), "articleTitle" to talk.getString("articleTitle"),
                        "insDate" to (row.time() ?: talk.getString("insDate")), "specialistId" to talk.getString("specialistId"))
            }.distinctBy { it["articleId"] }.map { JSONObject(it) }, call))
        }
    }
    // the user's consultations: the experts of the user's orders (orders {userId, specialistId, state, releaseDate, stime, ...})
    // that were not cancelled (state 0), at their booked day and slot, latest first
    route("/lr/user/getAdviceList") { call ->
        withUser(call) { user ->
            ok(page(rowsOf("orders", user).filter { it.getString("state") != "0" }.mapNotNull { order ->
                val expert = expert(order["specialistId"]) ?: return@mapNotNull null
                JSONObject(mapOf("img" to expert.getString("img"), "username" to expert.getString("username"), "field" to expert.getString("field"),
                        "appointmentTime" to (order.getString("releaseDate")?.let { "$it " + clock(order.getIntValue("stime")) } ?: order.time())))
            }.sortedByDescending { it.getString("appointmentTime") }, call))
        }
    }
    // points: the stored total, and this month's income (type "1") and expense (type "2") from the records
    route("/lr/user/getUserPoint") { call ->
        withUser(call) { user ->
            val month = SimpleDateFormat("yyyy-MM").format(Date())
            val thisMonth = rowsOf("pointRecords", user).filter { it.time()?.startsWith(month) == true }
            fun sum(type: String) = thisMonth.filter { it.getString("type") == type }.sumOf { it.getIntValue("points") }
            ok(mapOf("point" to user.getIntValue("points"), "pointAdd" to sum("1"), "pointSub" to sum("2")))
        }
    }
    // the point records of one kind (the app's type 1 income, 0 expense), latest first, a page at a time
    route("/lr/user/getPointDetail") { call ->
        withUser(call) { user ->
            val type = if (call.int("type", 1) == 1) "1" else "2"
            ok(page(rowsOf("pointRecords", user).filter { it.getString("type") == type }.sortedByDescending { it.time() }.map {
                JSONObject(mapOf("name" to it.getString("title"), "time" to it.time(), "point" to (if (type == "1") "+" else "-") + it.getIntValue("points")))
            }, call))
        }
    }
    // fans: the users who registered with this user as inviter (parentId); isByVip "2" all, "0" no VIP bought, "1" VIP bought.
    // The token's user sees their own fans and those of anyone in their tree.
    route("/lr/user/findSubordinateUserInfoByUserId2") { call -> withUser(call) { user -> fans(user, call["userId"] ?: user.getString("id"), call) } }
    route("/lr/user/findSubordinateUserInfoByUserId") { call -> withUser(call) { user -> fans(user, user.getString("id"), call) } }
    // enrolments (enrolments {id, userId, ...}): nothing in the app makes one, so they come from the seed
    route("/lr/enroll/findMyEnrollList") { call -> withUser(call) { user -> ok(page(rowsOf("enrolments", user).sortedByDescending { it.getString("insDate") }, call)) } }
    route("/lr/enroll/findEnrollById") { call ->
        withUser(call) { user ->
            rowsOf("enrolments", user).firstOrNull { it.getString("id") == call["id"] }?.let { ok(it) } ?: fail("报名信息不存在")
        }
    }
    // the message tab: a caller with a token gets the token's user's messages, one without gets those of the userId it sends
    route("/lr/message/listUserMessage") { call ->
        val userId = user(call)?.getString("id") ?: call["userId"]
        ok(page(rows("userMessages").filter { it.getString("userId") == userId }, call))
    }
    // one message: a system message, or one of the token's user's messages, with its sender
    route("/lr/message/listMessageDetail") { call ->
        val system = rows("systemMessages").firstOrNull { it.getString("messageId") == call["id"] }
        val own = user(call)?.let { user -> rows("userMessages").firstOrNull { it.getString("messageId") == call["id"] && it.getString("userId") == user.getString("id") } }
        val message = system ?: own ?: return@route fail("消息不存在")
        ok(JSONObject(LinkedHashMap(message)).apply { putIfAbsent("userOrSpecialistName", if (system != null) "系统消息" else "官方通知") })
    }
    // the follow tab: the experts the user follows (follows {userId, specialistId}), a page at a time
    route("/lr/user/findConcernList") { call ->
        withUser(call) { user ->
            val experts = rowsOf("follows", user).mapNotNull { expert(it["specialistId"]) }.distinctBy { it.getString("id") }
            if (experts.isEmpty()) return@withUser fail("用户尚未关注专家")
            ok(page(experts.map { expert ->
                JSONObject(LinkedHashMap(expert)).apply {
                    put("specialistId", expert.getIntValue("id"))
                    putIfAbsent("city", "")
                    putIfAbsent("status", 1)
                    putIfAbsent("showStatus", 1)
                }
            }, call))
        }
    }
    // a user's record, or the expert whose user account it is (the chat title names the expert)
    route("/lr/user/findByUserId") { call ->
        withUser(call) {
            val found = userById(call["id"])?.let { userDetails(it) } ?: rows("experts").firstOrNull { it.getString("userId") == call["id"] } ?: expert(call["id"])
            if (found == null) fail("用户不存在") else javaOk(found)
        }
    }
    // an IM token for a user (a form without the app's token); the IM cloud itself is a stand-in that never connects
    route("/lr/user/getRongCloudToken") { call ->
        val user = userById(call["userId"]) ?: return@route fail("用户不存在")
        ok("im-" + user.getString("id") + "-" + Integer.toHexString((user.getString("guuid") ?: user.getString("id")).hashCode()))
    }
}

/** The expert of the id. */
fun StubServer.expert(id: Any?) = rows("experts").firstOrNull { it.getString("id") == id?.toString() }

/** When a row was made: its time, or its insDate, or its addTime. */
private fun JSONObject.time(): String? = getString("time") ?: getString("insDate") ?: getString("addTime")

private fun StubServer.fansOf(id: String?) = users().filter { it.getString("parentId") == id }

private fun StubServer.fans(user: JSONObject, of: String, call: StubServer.Call): Any {
    var tree = listOf(user)
    var level = tree
    while (level.isNotEmpty() && tree.none { it.getString("id") == of }) {
        level = level.flatMap { fansOf(it.getString("id")) }
        tree = tree + level
    }
    if (tree.none { it.getString("id") == of }) return fail("无权查看该用户的粉丝")
    val vip = call["isByVip"] ?: "2"
    return ok(page(fansOf(of).filter { vip == "2" || (it.getString("isVip") ?: "0") == vip }.map { fan ->
        JSONObject(mapOf("id" to fan.getIntValue("id"), "username" to fan.getString("username"), "insDate" to (fan.getString("insDate") ?: ""),
                "vipGradeName" to fan.getString("vipGradeName"), "phone" to fan.getString("phone"), "fansCount" to fansOf(fan.getString("id")).size))
    }, call))
}
