/*
 * The server stand-in's account addresses (log in, SMS codes, register, reset password, WeChat binding, log off, push ids, districts), computed from its data (see StubServer.kt).
 */
package server

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

fun StubServer.accountRoutes() {
    // log in with the code last sent to the phone
    route("/lr/user/loginByCode") { call ->
        val user = userByPhone(call["phone"])
        when {
            user == null -> fail("该手机号未注册")
            !checkCode(call["phone"], call["phoneCode"]) -> fail("验证码错误或已失效")
            else -> ok(login(user), "登录成功")
        }
    }
    // a new user: the code checked, the phone free, the inviter an existing user; the region kept as sent
    route("/lr/user/register") { call ->
        refuseNewUser(call) ?: run {
            newUser(call)
            ok("", "注册成功")
        }
    }
    // a new password for the phone, with the code last sent to it
    route("/lr/user/forgetLogin") { call ->
        val user = userByPhone(call["phone"])
        when {
            user == null -> fail("该手机号未注册")
            call["password"] == null -> fail("密码不能为空")
            !checkCode(call["phone"], call["phoneCode"]) -> fail("验证码错误或已失效")
            else -> {
                user["password"] = call["password"]
                ok("", "密码重置成功")
            }
        }
    }
    // WeChat sign-in: status 1 with a token once a user is bound to the unionid, else 0 (the app then binds a phone)
    route("/lr/user/loginByWeiXin") { call ->
        val weixin = call["weixin"] ?: return@route fail("微信授权失败")
        val user = users().firstOrNull { it.getString("weixin") == weixin }
        if (user == null) ok(mapOf("status" to 0), "请绑定手机号")
        else ok(login(user) + ("status" to 1), "登录成功")
    }
    // binds a WeChat unionid to the phone's user, or makes that user when the phone is new
    route("/lr/user/perfectUserInfo") { call ->
        val weixin = call["weixin"] ?: return@route fail("微信授权失败")
        val existing = userByPhone(call["phone"])
        when {
            users().any { it.getString("weixin") == weixin } -> fail("该微信已绑定其他账号")
            existing?.getString("weixin") != null -> fail("该手机号已绑定其他微信")
            call["parentId"] != null && userById(call["parentId"]) == null -> fail("邀请码不存在")
            !checkCode(call["phone"], call["phoneCode"]) -> fail("验证码错误或已失效")
            else -> {
                val user = existing ?: newUser(call)
                user["weixin"] = weixin
                log("weixin $weixin bound to user ${user.getString("id")}")
                ok(login(user), "绑定成功")
            }
        }
    }
    // the interest fields, the user's own marked checked "1"
    route("/lr/field/list") { call ->
        val mine = user(call)?.ids("fields")?.map { it.toString() } ?: emptyList()
        ok(page(rows("fields").map { field ->
            JSONObject(LinkedHashMap(field)).apply { put("checked", if (getString("id") in mine) "1" else "0") }
        }, call))
    }
    route("/lr/user/saveField") { call ->
        withUser(call) { user ->
            val ids = (call["fieldIds"] ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val known = rows("fields").map { it.getString("id") }
            when {
                ids.isEmpty() -> fail("兴趣标签最少需要选择1个以上")
                ids.any { it !in known } -> fail("兴趣标签不存在")
                else -> {
                    user["fields"] = JSONArray(ids.distinct().map { it.toInt() })
                    ok("", "保存成功")
                }
            }
        }
    }
    // log off: the user is gone, and every token of it
    route("/lr/user/logOffUser") { call ->
        withUser(call) { user ->
            val id = user.getString("id")
            users().remove(user)
            tokens.values.removeAll { it == id }
            log("user $id logged off")
            javaOk("", "注销成功")
        }
    }
    // the push registration id of the token's user
    route("/lr/jpush/savaOrUpdateJpushUser") { call ->
        withUser(call) { user ->
            val id = call["registrationId"] ?: return@withUser fail("registrationId不能为空")
            user["registrationId"] = id
            log("push id $id for user ${user.getString("id")}")
            ok(JSONArray(), "保存成功")
        }
    }
    // the address picker's provinces, the cities of a province, the counties of a city
    route("/district/provincelist") { call -> netOk(page(rows("provinces"), call)) }
    route("/district/citylist") { call ->
        netOk(rows("districtCities").filter { it.getString("proId") == call["pro_id"] })
    }
    route("/district/countylist") { call ->
        netOk(rows("counties").filter { it.getString("cityId") == call["city_id"] })
    }
}

/** A new token and whether the user still has to choose interest fields. */
private fun StubServer.login(user: JSONObject): Map<String, Any> =
        mapOf("token" to issueToken(user), "needField" to if (user.ids("fields").isEmpty()) 1 else 0)

/** Why a register request can't make a user (the phone taken, a bad code, an unknown inviter), or null. */
private fun StubServer.refuseNewUser(call: StubServer.Call): Any? = when {
    call["phone"] == null -> fail("手机号码不能为空")
    call["password"] == null -> fail("密码不能为空")
    userByPhone(call["phone"]) != null -> fail("该手机号已注册")
    call["parentId"] != null && userById(call["parentId"]) == null -> fail("邀请码不存在")
    !checkCode(call["phone"], call["phoneCode"]) -> fail("验证码错误或已失效")
    else -> null
}

/** A user made from a register request: its phone, password, name, inviter and region. */
private fun StubServer.newUser(call: StubServer.Call): JSONObject {
    val id = nextId("users")
    val user = JSONObject(linkedMapOf<String, Any?>(
            "id" to id.toString(), "guuid" to "u-%04d".format(id), "phone" to call["phone"], "password" to call["password"],
            "username" to (call["username"] ?: call["phone"]), "img" to "", "gender" to "", "isReal" to 0,
            "isEnterpriseUser" to "0", "vipGradeId" to "4", "vipGradeName" to "普通会员", "vipImg" to picture("vip4.png"), "isVip" to "0",
            "role" to "1", "identityId" to id, "parentId" to (call["parentId"] ?: ""), "fields" to JSONArray(),
            "proId" to call["proId"], "proName" to call["proName"], "cityId" to call["cityId"], "cityName" to call["cityName"],
            "countyId" to call["countyId"], "countyName" to call["countyName"], "city" to call["cityName"],
            "balance" to 0, "diamonds" to 0, "frozen" to 0, "points" to 0))
    users() += user
    log("user $id registered: ${call["phone"]}")
    return user
}
