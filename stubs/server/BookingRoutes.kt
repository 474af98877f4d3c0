/*
 * The server stand-in's booking addresses (bookable dates and slots, orders, coupons for a price, payments, gifts, reservations), computed from its data (see StubServer.kt).
 * An expert's slots come from its "schedules" rows (booking-data.json) for each of the next 7 days: slot t lasts from
 * t*30 minutes after midnight for 30 minutes, slots t and t+1 of an even t share a product number (one 60-minute
 * booking), and a slot that a paid order holds is no longer bookable. Orders ("orders": id, userId, specialistId, state
 * 0 cancelled/1 awaiting review/2 awaiting payment/3 paid/4 done, price, payMoney …) are shared with the reservation
 * lists; payments lower the user's balance or diamonds (the wallet, seeded once in wallet-data.json) and write
 * "trades" and "userRecords" rows; gift orders are "gifts" rows (state 1 once paid: my presents).
 */
package server

import com.alibaba.fastjson.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun StubServer.bookingRoutes() {
    bookNow()
    // --- appointment screen: the expert's name, the bookable dates and the slots of a date
    route("/lr/appointment/init") { call ->
        val expert = rows("experts").firstOrNull { it.getString("id") == call["id"] } ?: return@route fail("专家不存在")
        ok(mapOf("img" to expert["img"], "username" to expert.getString("username")))
    }
    route("/product/readdatelist") { call ->
        withUser(call) {
            val schedule = schedule(call) ?: return@withUser fail("该专家暂无排期")
            netList(bookingDates().map { date ->
                mapOf("ReleaseDate" to date.toString(), "ReleaseDateShow" to date.format(DateTimeFormatter.ofPattern("MM-dd")),
                        "Weekday" to "周" + "一二三四五六日"[date.dayOfWeek.value - 1],
                        "IsBookable" to if (slots(schedule, date.toString(), "times").any { it["IsBookable"] == 1 }) 1 else 0)
            })
        }
    }
    route("/product/readtimelist") { call -> withUser(call) { slotList(call, "times") } }
    route("/product/readsupplelist") { call -> withUser(call) { slotList(call, "customTimes") } }

    // --- coupons for a price: whether the user holds usable ones, the list, and the price after them
    route("/lr/coupons/findIsUseCouponByUserId") { call ->
        withUser(call) { user ->
            val price = call["price"]?.toDoubleOrNull() ?: 0.0
            ok(mapOf("isCoupons" to usableCoupons(user, price).any { it.getIntValue("coupType") != 1 },
                    "isGiftCoupons" to usableCoupons(user, price).any { it.getIntValue("coupType") == 1 }))
        }
    }
    route("/lr/coupons/findCouponsListByUserId") { call ->
        withUser(call) { user ->
            val price = call["price"]?.toDoubleOrNull()
            val type = call.int("coupType", 4)
            val mine = rows("coupons").filter { it.getString("userId") == user.getString("id") }
            ok(page(mine.filter { useStatus(it) == call.int("useStatus", useStatus(it)) && (type == 4 || it.getIntValue("coupType") == type) &&
                    (price == null || useStatus(it) != 1 || it.getDoubleValue("condition") <= price) }.map { couponEntity(it) }, call))
        }
    }
    route("/lr/coupons/useCoupons") { call ->
        withUser(call) { user ->
            val price = call["price"]?.toDoubleOrNull() ?: return@withUser fail("价格不能为空")
            val (money, coupon, gift) = priceAfterCoupons(user, price, call["userCoupids"], call["giftUserCoupids"],
                    call["giftUseProportion"]?.toDoubleOrNull() ?: 1.0)
            ok(mapOf("money" to money, "useCoup" to coupon, "useGift" to gift))
        }
    }

    // --- orders
    route("/orderlist/create") { call ->
        withUser(call) { user ->
            val expert = rows("experts").firstOrNull { it.getString("userGuuid") == call["expert_uid"] } ?: return@withUser fail("专家不存在")
            val normal = call.int("isnormal", 1) != 2
            val times = (call.int("stime")..call.int("etime")).toList()
            val productType = call.int("order_type", 1).toString()
            if (call["release_date"] == null || times.isEmpty()) return@withUser fail("请选择预约时间")
            if (normal && taken(expert, productType, call["release_date"]!!).any { it in times }) return@withUser fail("该时间段已被预约")
            val price = call["order_money"]?.toDoubleOrNull() ?: 0.0
            val (payMoney, coupon, gift) = priceAfterCoupons(user, price, call["coupon_id"], call["gift_id"], 1.0)
            val order = obj("id" to "O" + (1001 + rows("orders").size), "userId" to user.getString("id"),
                    "specialistId" to expert["id"], "expertGuuid" to expert.getString("userGuuid"), "expertUserId" to expert.getString("userId"),
                    "expertName" to expert.getString("username"), "productNo" to call["product_no"], "productType" to productType,
                    "releaseDate" to call["release_date"], "stime" to times.first(), "etime" to times.last(), "duration" to call.int("duration", 30),
                    "remark" to call["remark"], "address" to call["address"], "isNormal" to if (normal) 1 else 2,
                    "state" to if (normal) 2 else 1, "price" to price, "payMoney" to payMoney, "discount" to coupon + gift,
                    "couponId" to call["coupon_id"], "giftId" to call["gift_id"], "addTime" to now())
            rows("orders") += order
            netOk(mapOf("order_id" to order["id"], "paymoney" to payMoney, "ispay" to if (payMoney <= 0) 0 else 2), "订单创建成功")
        }
    }
    route("/lr/pay/hasPayPassword") { call ->
        withUser(call) { user -> ok(mapOf("hasPayPassword" to if (user.getString("payPassword").isNullOrEmpty()) "0" else "1")) }
    }
    route("/lr/user/forgetPay") { call ->
        withUser(call) { user ->
            when {
                call["phone"] != user.getString("phone") -> fail("手机号与当前账号不符")
                !checkCode(call["phone"], call["phoneCode"]) -> fail("验证码错误")
                call["password"] == null -> fail("请输入密码")
                else -> ok("", "设置支付密码成功").also { user["payPassword"] = call["password"] }
            }
        }
    }
    // an order paid from the balance (mode 0) or the diamonds (1), or an order string for Alipay (20) or WeChat (11)
    route("/orderlist/payment") { call ->
        withUser(call) { user ->
            val order = rows("orders").firstOrNull { it.getString("id") == call["business_no"] && it.getString("userId") == user.getString("id") }
                    ?: return@withUser fail("订单不存在")
            if (order.getIntValue("state") != 2) return@withUser fail(if (order.getIntValue("state") >= 3) "订单已支付" else "订单当前不能支付")
            when (val mode = call.int("pay_mode", -1)) {
                0, 1 -> {
                    val expert = rows("experts").firstOrNull { it.getString("id") == order.getString("specialistId") }
                    if (order.getIntValue("isNormal") == 1 && expert != null && taken(expert, order.getString("productType"), order.getString("releaseDate"))
                                    .any { it in order.getIntValue("stime")..order.getIntValue("etime") }) return@withUser fail("该时间段已被预约")
                    pay(user, order.getDoubleValue("payMoney"), mode, call["pay_pwd"], order.getString("id"), 0, "预约服务费用-" + order.getString("expertName"))
                            ?.let { return@withUser fail(it) }
                    order["state"] = 3
                    order["payMode"] = mode
                    order["payTime"] = now()
                    listOf(order.getString("couponId"), order.getString("giftId")).forEach { id ->
                        rows("coupons").firstOrNull { it.getString("id") == id }?.let { it["status"] = 1; it["usedDenomination"] = it["denomination"] }
                    }
                    netOk("", "支付成功")
                }
                20, 11 -> netOk(mapOf("content" to orderString(mode, order.getString("id"), order.getDoubleValue("payMoney"))), "下单成功")
                else -> fail("不支持的支付方式")
            }
        }
    }

    // --- gifts: the amounts, a gift order, and its payment from the balance (20) or diamonds (21)
    route("/lr/gift/selectInit") { ok(rows("giftOptions")) }
    route("/lr/gift/oper") { call ->
        withUser(call) { user ->
            val expert = rows("experts").firstOrNull { it.getString("id") == call["specialistId"] } ?: return@withUser fail("专家不存在")
            val money = call["money"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: return@withUser fail("请选择要送出的心意")
            val code = "G" + (1001 + rows("gifts").size)
            rows("gifts") += obj("id" to code, "code" to code, "userId" to user.getString("id"), "specialistId" to expert["id"],
                    "specialistName" to expert.getString("username"), "money" to money, "content" to call["content"], "state" to 0, "insDate" to now())
            ok(mapOf("code" to code))
        }
    }
    // paying a gift order, or a VIP order (the wallet's), from the balance (20) or the diamonds (21)
    route("/lr/pay/balancePay") { call ->
        withUser(call) { user ->
            payVipOrder(user, call)?.let { return@withUser it }
            val gift = unpaidGift(user, call["code"]) ?: return@withUser fail("订单不存在或已支付")
            val mode = if (call.int("payType") == 21) 1 else 0
            pay(user, gift.getDoubleValue("money"), mode, call["password"], gift.getString("code"), 1, "送心意-" + gift.getString("specialistName"))
                    ?.let { return@withUser fail(it) }
            gift["state"] = 1
            gift["payMode"] = mode
            ok("", "支付成功")
        }
    }
    // a third-party order string for a gift, a recharge or a VIP order: Alipay (10) or WeChat (11); the order stays unpaid
    route("/lr/pay/app") { call ->
        withUser(call) { user ->
            // a recharge or a VIP order (the wallet's)
            walletPayApp(user, call)?.let { return@withUser it }
            val gift = unpaidGift(user, call["code"]) ?: return@withUser fail("订单不存在或已支付")
            javaOk(mapOf("content" to orderString(if (call.int("payType") == 10) 20 else 11, gift.getString("code"), gift.getDoubleValue("money"))), "下单成功")
        }
    }

    // --- reservations: the list by state, one order, cancelling (a paid order is refunded)
    route("/lr/appointment/list") { call ->
        withUser(call) { user ->
            val mine = rows("orders").filter { it.getString("userId") == user.getString("id") && (call["orderStatus"] == null || it.getString("state") == call["orderStatus"]) }
            ok(page(mine.sortedByDescending { it.getString("addTime") }.map { reserve(it) }, call))
        }
    }
    route("/orderlist/readsingle") { call ->
        withUser(call) { user ->
            val order = rows("orders").firstOrNull { it.getString("id") == call["order_id"] && it.getString("userId") == user.getString("id") }
                    ?: return@withUser fail("订单不存在")
            netOk(reserve(order))
        }
    }
    route("/orderlist/cancel") { call ->
        withUser(call) { user ->
            val order = rows("orders").firstOrNull { it.getString("id") == call["order_id"] && it.getString("userId") == user.getString("id") }
                    ?: return@withUser fail("订单不存在")
            when (order.getIntValue("state")) {
                0 -> return@withUser fail("订单已取消")
                4, 5 -> return@withUser fail("订单已完成，不能取消")
                3 -> {
                    val money = order.getDoubleValue("payMoney")
                    val mode = order.getIntValue("payMode")
                    val field = if (mode == 1) "diamonds" else "balance"
                    user[field] = user.getDoubleValue(field) + money
                    order["refundMoney"] = money
                    record(user, order.getString("id"), 0, mode, money, 2, 1, "预约退款-" + order.getString("expertName"))
                }
            }
            order["state"] = 0
            netOk("", "取消成功")
        }
    }
}

/** A JSON object of the pairs, in order. */
private fun obj(vararg pairs: Pair<String, Any?>) = JSONObject(linkedMapOf(*pairs))

/**
 * A seeded order marked "bookedNow" holds today's slot of the moment the server starts and the next one (an hour, so
 * its chat stays open a while), booked and paid the day before.
 */
private fun StubServer.bookNow() {
    val start = LocalDateTime.now()
    val t = (start.hour * 60 + start.minute) / 30
    val date = start.toLocalDate().toString()
    val before = start.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    rows("orders").filter { it.getBooleanValue("bookedNow") }.forEach { order ->
        order.putAll(mapOf("releaseDate" to date, "stime" to t, "etime" to t + 1, "addTime" to before, "payTime" to before,
                "productNo" to productNo(order["specialistId"], order["productType"], date, t)))
    }
}

/** The product number of an expert's slot [t] on a date: one number for each hour (two half-hour slots). */
private fun productNo(expertId: Any?, productType: Any?, date: String, t: Int) = "P$expertId-$productType-${date.replace("-", "")}-${t - t % 2}"

/** The next 7 days, from tomorrow. */
private fun bookingDates() = (1L..7L).map { LocalDate.now().plusDays(it) }

/** The clock time of a booking slot (slots are half hours from midnight). */
fun clock(t: Int) = "%02d:%02d".format(t * 30 / 60, t * 30 % 60)

/** The schedule of the expert that expert_uid names, for the product type asked. */
private fun StubServer.schedule(call: StubServer.Call): JSONObject? {
    val expert = rows("experts").firstOrNull { it.getString("userGuuid") == call["expert_uid"] } ?: return null
    return rows("schedules").firstOrNull { it.getString("expertId") == expert.getString("id") && it.getString("productType") == (call["product_type"] ?: "1") }
}

/** The slots a paid order holds on a date. */
private fun StubServer.taken(expert: JSONObject, productType: String, date: String): List<Int> = rows("orders")
        .filter { it.getString("specialistId") == expert.getString("id") && it.getString("productType") == productType && it.getString("releaseDate") == date && it.getIntValue("state") in 3..4 }
        .flatMap { it.getIntValue("stime")..it.getIntValue("etime") }

/** The slots of a schedule on a date: the regular "times" (with product numbers) or the "customTimes" (none). */
private fun StubServer.slots(schedule: JSONObject, date: String, kind: String): List<Map<String, Any?>> {
    val expert = rows("experts").first { it.getString("id") == schedule.getString("expertId") }
    val taken = taken(expert, schedule.getString("productType"), date)
    return schedule.getJSONArray(kind).map { (it as Number).toInt() }.map { t ->
        mapOf("ProductNo" to if (kind == "times") productNo(expert["id"], schedule["productType"], date, t) else null,
                "TimeValue" to t, "TimeDisplay" to clock(t) + "-" + clock(t + 1), "UnitPrice" to schedule.getDoubleValue("unitPrice"),
                "IsBookable" to if (t in taken) 0 else 1, "SubsAddress" to (schedule.getString("address") ?: ""))
    }
}

private fun StubServer.slotList(call: StubServer.Call, kind: String): Any {
    val schedule = schedule(call) ?: return fail("该专家暂无排期")
    val date = call["release_date"]?.takeIf { d -> bookingDates().any { it.toString() == d } } ?: return fail("该日期不可预约")
    return netList(slots(schedule, date, kind))
}

/** 0 unused, 1 used, 2 expired: an unused coupon past its endTime is expired. */
fun couponStatus(coupon: JSONObject): Int =
        if (coupon.getIntValue("status") == 0 && (coupon.getString("endTime") ?: "9999") < LocalDate.now().toString()) 2 else coupon.getIntValue("status")

/** The coupon lists' useStatus: 1 unused, 2 used, 3 expired. */
private fun useStatus(coupon: JSONObject): Int = couponStatus(coupon) + 1

private fun couponEntity(coupon: JSONObject) = obj("userCoupid" to coupon.getString("id"), "coupName" to coupon["coupName"],
        "coupType" to coupon.getIntValue("coupType"), "coupContent" to coupon["coupContent"], "userBlanace" to coupon.getDoubleValue("denomination"),
        "userDenomination" to coupon.getDoubleValue("denomination"), "usedDenomination" to coupon.getDoubleValue("usedDenomination"),
        "getTime" to coupon["getTime"], "endTime" to coupon["endTime"], "useStatus" to useStatus(coupon), "isSelect" to 0)

/** The user's unused coupons whose condition the price meets (none for a price of 0). */
private fun StubServer.usableCoupons(user: JSONObject, price: Double) = rows("coupons").filter {
    price > 0 && it.getString("userId") == user.getString("id") && useStatus(it) == 1 && it.getDoubleValue("condition") <= price
}

/** The price after a coupon's face and a gift coupon's value (times the proportion), floored at 0: money, coupon, gift. */
private fun StubServer.priceAfterCoupons(user: JSONObject, price: Double, couponId: String?, giftId: String?, proportion: Double): Triple<Double, Double, Double> {
    val usable = usableCoupons(user, price)
    val coupon = minOf(price, usable.firstOrNull { it.getString("id") == couponId && it.getIntValue("coupType") != 1 }?.getDoubleValue("denomination") ?: 0.0)
    val gift = minOf(price - coupon, (usable.firstOrNull { it.getString("id") == giftId && it.getIntValue("coupType") == 1 }?.getDoubleValue("denomination") ?: 0.0) * proportion)
    return Triple(price - coupon - gift, coupon, gift)
}

private fun StubServer.unpaidGift(user: JSONObject, code: String?) =
        rows("gifts").firstOrNull { it.getString("code") == code && it.getString("userId") == user.getString("id") && it.getIntValue("state") == 0 }

/**
 * Pays an amount from the balance (mode 0) or the diamonds (1) with the pay password (md5 three times); a zero amount
 * needs none. Writes the trade and the user record. Answers the refusal, or null when paid.
 */
fun StubServer.pay(user: JSONObject, money: Double, mode: Int, password: String?, businessNo: String, purpose: Int, description: String): String? {
    val field = if (mode == 1) "diamonds" else "balance"
    if (money > 0) when {
        user.getString("payPassword").isNullOrEmpty() -> return "请先设置支付密码"
        password != user.getString("payPassword") -> return "支付密码错误"
        user.getDoubleValue(field) < money -> return if (mode == 1) "钻石不足" else "余额不足"
    }
    user[field] = user.getDoubleValue(field) - money
    record(user, businessNo, purpose, mode, money, 1, 0, description)
    return null
}

/** A trade row (payStatus 1 paid, 2 refunded) and the user record of the balance or diamonds (inOrOut 0 out, 1 in). */
private fun StubServer.record(user: JSONObject, businessNo: String, purpose: Int, mode: Int, money: Double, payStatus: Int, inOrOut: Int, description: String) {
    rows("trades") += obj("id" to nextId("trades").toString(), "userId" to user.getString("id"), "purpose" to purpose,
            "money" to money, "time" to now(), "payMode" to mode, "payStatus" to payStatus, "businessNo" to businessNo,
            "tradeNo" to "T" + System.nanoTime(), "description" to description)
    addUserRecord(user, mode + 1, inOrOut, money, description, businessNo)
}

/** What a payment service hands the app: Alipay's order string (mode 20) or WeChat's request as JSON text (11). */
fun orderString(mode: Int, orderNo: String, money: Double): String = if (mode == 20)
    "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=$orderNo&total_amount=${"%.2f".format(money)}&subject=$orderNo"
else obj("appid" to "wx0000000000000000", "partnerid" to "1900000109", "prepayid" to "wx" + orderNo,
        "package" to "Sign=WXPay", "noncestr" to orderNo.hashCode().toString(16), "timestamp" to (System.currentTimeMillis() / 1000).toString(),
        "sign" to orderNo.hashCode().toString()).toJSONString()

/** An order as the reservation list and the detail read it. */
private fun StubServer.reserve(order: JSONObject) = obj("ID" to order["id"], "OrderId" to order["id"], "ProductNo" to order["productNo"],
        "ExpertUID" to order["expertGuuid"], "ExpertUserId" to order["expertUserId"], "UserId" to order["userId"],
        "UserUID" to userById(order["userId"])?.getString("guuid"), "ExpertInfo" to order["expertName"],
        "Duration" to order.getIntValue("duration"), "StartTime" to order.getString("releaseDate") + " " + clock(order.getIntValue("stime")),
        "EndTime" to order.getString("releaseDate") + " " + clock(order.getIntValue("etime") + 1), "Remark" to order["remark"],
        "PayTime" to order["payTime"], "OrderMoney" to order.getDoubleValue("price"), "PayMoney" to order.getDoubleValue("payMoney"),
        "DiscountsMoney" to order.getDoubleValue("discount"), "RefundMoney" to order.getDoubleValue("refundMoney"),
        "PayMode" to order.getIntValue("payMode"), "OrderType" to order.getString("productType").toInt(), "SubsAddress" to order["address"],
        "IsNormal" to order.getIntValue("isNormal"), "OrderStatus" to order.getIntValue("state"), "AddTime" to order["addTime"],
        "ispay" to 2, "TradeNo" to order["tradeNo"])
