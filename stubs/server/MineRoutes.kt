/*
 * The server stand-in's mine addresses (profile, passwords, phone, settings, feedback, help, customer service, QR, company), computed from its data (see StubServer.kt).
 */
package server

import com.alibaba.fastjson.JSONObject
import java.util.Base64

fun StubServer.mineRoutes() {
    // seeded pictures (the WeChat QR, company papers), "picture:<text>", become pictures (QR codes) of their text in data addresses
    (rows("commonConfig") + rows("companies")).forEach { row ->
        row.keys.filter { (row[it] as? String)?.startsWith("picture:") == true }.forEach { key ->
            row[key] = "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(row.getString(key).removePrefix("picture:")))
        }
    }

    // the profile: only the fields sent change; one answer serves the raw readers and the JavaResponse reader
    route("/lr/user/updateUserDetails") { call ->
        withUser(call) { user ->
            val gender = call["gender"]
            when {
                call.params.containsKey("username") && call["username"] == null -> fail("昵称不能为空")
                gender != null && gender != "男" && gender != "女" -> fail("性别只能是男或女")
                else -> {
                    listOf("username", "gender", "proId", "proName", "cityId", "cityName", "countyId", "countyName")
                            .forEach { key -> call[key]?.let { user[key] = it } }
                    javaOk("", "修改成功")
                }
            }
        }
    }
    route("/lr/user/updateImg") { call ->
        withUser(call) { user ->
            val img = call["img"] ?: return@withUser fail("头像地址不能为空")
            user["img"] = img
            javaOk("", "头像修改成功")
        }
    }

    // passwords arrive as the app sends them (md5 three times)
    route("/lr/user/changeLogin") { call ->
        withUser(call) { user ->
            when {
                user.getString("password") != call["oldPassword"] -> fail("原密码错误")
                call["newPassword"] == null -> fail("新密码不能为空")
                else -> ok("", "密码修改成功，请重新登录").also { user["password"] = call["newPassword"] }
            }
        }
    }
    route("/lr/user/changePay") { call ->
        withUser(call) { user ->
            when {
                user.getString("payPassword").isNullOrEmpty() -> fail("您还未设置支付密码")
                user.getString("payPassword") != call["oldPassword"] -> fail("原支付密码错误")
                call["newPassword"] == null -> fail("新支付密码不能为空")
                else -> ok("", "支付密码修改成功").also { user["payPassword"] = call["newPassword"] }
            }
        }
    }

    // the phone change: the code sent to the old phone, then the one sent to the new phone
    route("/lr/verify/judgePhoneCode") { call ->
        withUser(call) { user ->
            when {
                call["phone"] != user.getString("phone") -> fail("手机号与当前账号不符")
                !checkCode(call["phone"], call["code"]) -> fail("验证码错误")
                else -> ok("", "验证成功")
            }
        }
    }
    route("/lr/user/updateUserPhone") { call ->
        withUser(call) { user ->
            val phone = call["phone"]
            when {
                phone == null -> fail("手机号码不能为空")
                userByPhone(phone) != null -> fail("该手机号已被注册")
                !checkCode(phone, call["code"]) -> fail("验证码错误")
                else -> ok("", "手机号修改成功").also { user["phone"] = phone }
            }
        }
    }

    // notification switches, "1" on and "0" off (on until set)
    route("/lr/setting/get") { call ->
        withUser(call) { user -> ok(mapOf("systemNotice" to (user.getString("systemNotice") ?: "1"), "noticeVibration" to (user.getString("noticeVibration") ?: "1"))) }
    }
    route("/lr/setting/set") { call ->
        withUser(call) { user ->
            val sent = listOf("systemNotice", "noticeVibration").filter { call[it] != null }
            when {
                sent.isEmpty() -> fail("没有要修改的设置")
                sent.any { call[it] != "0" && call[it] != "1" } -> fail("设置值只能是0或1")
                else -> ok("", "设置成功").also { sent.forEach { key -> user[key] = call[key] } }
            }
        }
    }

    // feedback, with its picture when one is sent, and the user's left messages
    route("/lr/help/suggestion") { call ->
        withUser(call) { user ->
            val content = call["content"] ?: return@withUser fail("反馈内容不能为空")
            val img = call.files.values.firstOrNull()?.let { file ->
                val name = "suggestion-${nextId("suggestions")}.jpg"
                uploads[name] = file
                "$url/uploads/$name"
            }
            val now = now()
            rows("suggestions") += JSONObject(mapOf("id" to nextId("suggestions"), "userId" to user.getString("id"), "type" to call.int("type", 1),
                    "content" to content, "img" to img, "answer" to null, "insDate" to now, "updDate" to now))
            ok("", "提交成功，感谢您的反馈")
        }
    }
    route("/lr/help/findListById") { call ->
        withUser(call) { user -> ok(page(rows("suggestions").filter { it.getString("userId") == user.getString("id") }.reversed(), call)) }
    }
    route("/lr/help/findById") { call ->
        withUser(call) { user ->
            rows("suggestions").firstOrNull { it.getString("id") == call["id"] && it.getString("userId") == user.getString("id") }
                    ?.let { ok(it) } ?: fail("留言不存在")
        }
    }
    route("/lr/help/findHelpList") { call -> ok(list("helps", call, "type")) }

    // the user's own QR code: a picture of the user's invite link
    route("/lr/qr/selfImage") { call ->
        withUser(call) { user -> ok(picture("qr-${user.getString("id")}.png", "http://invite.example/register?userId=${user.getString("id")}")) }
    }
    route("/lr/user/findCompanyInfo") { call ->
        withUser(call) { user ->
            rows("companies").firstOrNull { it.getString("userId") == user.getString("id") && user.getString("isEnterpriseUser") != "0" }
                    ?.let { ok(JSONObject(LinkedHashMap(it)).apply { remove("userId") }) } ?: fail("您还不是企业用户")
        }
    }

}

/** Serves a picture of the text (its QR code) and answers its address. */
private fun StubServer.picture(name: String, text: String): String {
    uploads[name] = qrPng(text)
    return "$url/uploads/$name"
}
