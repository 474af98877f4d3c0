/*
 * The server stand-in's sign addresses (daily sign-in, sign centre, history, activation, lucky draw, recommend QR, ID-card check), computed from its data (see StubServer.kt).
 * signs: the gifts of the daily sign-in and of the lucky draw {id, userId, createTime, giftType 1 礼品券/2 活跃度,
 * faceValue, daily}; liveness: activity records {id, userId, createTime, type 1 签到/2 推荐/3 消费, faceValue};
 * livenessGrades: the activity each grade needs; prizes: the lucky draw's cards (prizeType 1 a coupon, else activity);
 * winners: who drew what; idCardReadings: what reading a user's ID photos gives; idCards: the ID info users saved.
 */
package server

import com.alibaba.fastjson.JSONObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import javax.imageio.ImageIO

private fun JSONObject.isOf(user: JSONObject) = getString("userId") == user.getString("id")

private fun JSONObject.day() = getString("createTime")?.take(10)

fun StubServer.signRoutes() {
    // once a day: a sign record, an activity record and points; the longer the run of days, the more points
    route("/lr/user/signIn") { call ->
        withUser(call) { user ->
            val days = rows("signs").filter { it.isOf(user) && it.getBooleanValue("daily") }.mapNotNull { it.day() }.toSet()
            val today = LocalDate.now()
            if (today.toString() in days) return@withUser fail("今日已签到，请明天再来")
            val run = generateSequence(today.minusDays(1)) { it.minusDays(1) }.takeWhile { it.toString() in days }.count() + 1
            val points = 5 + minOf(run - 1, 5)
            addSign(user, 2, points, true)
            addLiveness(user, 1, points)
            addPoints(user, points, "每日签到")
            ok(mapOf("pointAdd" to points, "message" to "签到成功，已连续签到${run}天"), "签到成功")
        }
    }
    // this month's signed days, the count of sign-in days, the activity and the grades around it
    route("/lr/user/signInCentre") { call ->
        withUser(call) { user ->
            val month = LocalDate.now().toString().take(7)
            val signs = rows("signs").filter { it.isOf(user) && it.getBooleanValue("daily") }
            val active = rows("liveness").filter { it.isOf(user) }.sumOf { it.getIntValue("faceValue") }
            val grades = rows("livenessGrades").sortedBy { it.getIntValue("condition") }
            val current = grades.lastOrNull { it.getIntValue("condition") <= active } ?: grades.first()
            val next = grades.firstOrNull { it.getIntValue("condition") > active } ?: current
            ok(mapOf("activeCount" to active, "countSignInDay" to signs.mapNotNull { it.day() }.toSet().size,
                    "signinVOList" to signs.filter { it.day()!!.startsWith(month) }.map {
                        mapOf("id" to it["id"], "userId" to user.getIntValue("id"), "createTime" to it["createTime"])
                    },
                    "upgradeCondition1" to current.getIntValue("condition"), "upgradeCondition2" to next.getIntValue("condition"),
                    "vipGradeId1" to current["id"], "vipGradeName1" to current["name"], "vipGradeId2" to next.getIntValue("id"),
                    "vipGradeName2" to next.getString("name")))
        }
    }
    route("/lr/user/findSignList") { call ->
        withUser(call) { user -> ok(page(rows("signs").filter { it.isOf(user) }.sortedByDescending { it.getString("createTime") }, call)) }
    }
    route("/lr/user/findLivenessList") { call ->
        withUser(call) { user -> ok(page(rows("liveness").filter { it.isOf(user) }.sortedByDescending { it.getString("createTime") }, call)) }
    }

    // the lucky draw: open while there are prizes and the user has not drawn today
    route("/lottery/getprizestatue") { call ->
        withUser(call) { user -> if (drewToday(user) || rows("prizes").isEmpty()) fail("今日已签到，请明天再来") else javaOk("", "可以签到") }
    }
    route("/lottery/getprizelist") { call -> withUser(call) { ok(rows("prizes").map { card(it) }) } }
    route("/lottery/getlotteryresult") { call ->
        withUser(call) { user ->
            if (drewToday(user)) return@withUser fail("今日已签到，请明天再来")
            val prize = rows("prizes").randomOrNull() ?: return@withUser fail("暂无奖品")
            val value = prize.getIntValue("value")
            if (prize.getIntValue("prizeType") == 1) {
                val start = LocalDate.now()
                rows("coupons") += JSONObject(mapOf("id" to nextId("coupons"), "userId" to user.getString("id"), "status" to 0,
                        "userCoupid" to "SC" + (100000 + nextId("coupons")), "coupName" to prize["prizeTitle"], "coupType" to prize.getIntValue("coupType"),
                        "coupContent" to "满${value * 2}元可用", "userBlanace" to value * 2, "userDenomination" to value, "usedDenomination" to 0,
                        "getTime" to now(), "endTime" to "${start.plusDays(30)} 23:59:59", "useStatus" to 1, "isSelect" to 0))
                addSign(user, 1, value, false)
            } else {
                addSign(user, 2, value, false)
                addLiveness(user, 1, value)
                addPoints(user, value, "幸运签到")
            }
            rows("winners") += JSONObject(mapOf("userId" to user.getString("id"), "username" to user.getString("username"),
                    "prizeTitle" to prize["prizeTitle"], "prizeNum" to prize["prizeNum"], "winTime" to now()))
            log("lucky draw: user ${user.getString("id")} won ${prize.getString("prizeTitle")}")
            ok(card(prize), "恭喜您获得了${prize.getString("prizeTitle")}")
        }
    }
    route("/lottery/getwinnerlist") { call ->
        withUser(call) { ok(rows("winners").sortedByDescending { it.getString("winTime") }.take(call.int("count", 10)).map { JSONObject(it) }) }
    }

    // a QR image of the user's register address, served under /uploads/
    route("/lr/qr/shareRecommendRegister") { call ->
        withUser(call) { user ->
            val name = "qr-register-${user.getString("id")}.png"
            uploads[name] = qrPng("http://invite.example/register?userId=" + user.getString("id"))
            ok("$url/uploads/$name")
        }
    }

    // the ID card: reading a photo answers what is seeded for the user, and only for a photo uploaded here
    route("/lr/user/idCardDistinguish") { call ->
        withUser(call) { user ->
            val image = call["idCardImagePath"]?.substringAfterLast("/uploads/", "")
            val reading = rows("idCardReadings").firstOrNull { it.isOf(user) }
            if (image.isNullOrEmpty() || image !in uploads || reading == null) return@withUser fail("身份证识别失败，请重新拍摄")
            val keys = if (call["side"] == "back") listOf("start_date", "end_date") else listOf("name", "sex", "nationality", "birth", "address", "num")
            ok(keys.associateWith { reading[it] })
        }
    }
    route("/lr/user/saveIdCardInfo") { call ->
        withUser(call) { user ->
            val keys = listOf("name", "sex", "nationality", "birth", "address", "num", "start_date", "end_date", "idFace", "idBack", "holdCard")
            if (call["name"] == null) return@withUser fail("姓名不能为空")
            if (call["num"] == null) return@withUser fail("身份证号不能为空")
            rows("idCards").removeIf { it.isOf(user) }
            rows("idCards") += JSONObject(keys.associateWith { call[it] }.plus("userId" to user.getString("id")))
            user["isReal"] = 1
            javaOk("", "提交成功，请等待审核")
        }
    }
    route("/lr/user/findIdCardInfo") { call ->
        withUser(call) { user ->
            rows("idCards").firstOrNull { it.isOf(user) }?.let { ok(JSONObject(it).apply { remove("userId") }) } ?: fail("暂无实名认证信息")
        }
    }
}

/** A prize card as the app reads it. */
private fun card(prize: JSONObject) = listOf("id", "picUrl", "prizeBigNum", "prizeNum", "prizeStatus", "prizeTitle", "prizeType", "type")
        .associateWith { prize[it] ?: if (it == "type") 0 else "" }

private fun StubServer.drewToday(user: JSONObject) = rows("winners").any { it.isOf(user) && it.getString("winTime").startsWith(LocalDate.now().toString()) }

private fun StubServer.addSign(user: JSONObject, giftType: Int, value: Int, daily: Boolean) {
    rows("signs") += JSONObject(mapOf("id" to nextId("signs"), "userId" to user.getIntValue("id"), "createTime" to now(),
            "giftType" to giftType, "faceValue" to value, "daily" to daily))
}

private fun StubServer.addLiveness(user: JSONObject, type: Int, value: Int) {
    rows("liveness") += JSONObject(mapOf("id" to nextId("liveness"), "userId" to user.getIntValue("id"), "createTime" to now(),
            "type" to type, "faceValue" to value))
}

private fun StubServer.addPoints(user: JSONObject, points: Int, title: String) {
    user["points"] = user.getIntValue("points") + points
    rows("pointRecords") += JSONObject(mapOf("userId" to user.getString("id"), "type" to "1", "points" to points, "title" to title, "time" to now()))
}

/** A black-on-white PNG of the QR code of the text (the talks' share and the recommend-to-register images). */
fun qrPng(text: String): ByteArray {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
