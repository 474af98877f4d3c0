/*
 * The server stand-in's wallet addresses (accounts, bills, freeze history, withdrawals, bank cards, trade records, recharge, coupon lists, VIP, presents), computed from its data (see StubServer.kt).
 * Collections: users' balance/diamonds/frozen/payPassword, frosts, withdrawals, userRecords (bills), bankCards, banks,
 * trades and coupons (shared with payments), vipGrades, vipPrivileges, vipOrders, presents and paid gift orders
 * ("gifts" rows with state 1, written by gift payments), commonProblems.
 */
package server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

fun StubServer.walletRoutes() {
    // the account of the user that the uid (guuid) names
    route("/account/readaccount") { call -> withAccount(call) { user -> netOk(account(user)) } }
    // the user's frozen amounts
    route("/account/readfrostlist") { call ->
        withAccount(call) { user -> netList(servicePage(rowsOf("frosts", user), call).map(::frost)) }
    }
    // income and expenditure of one account type within the month asked for
    route("/userrecord/getrecordlist") { call ->
        withAccount(call) { user ->
            val rows = inMonth(rowsOf("userRecords", user), call).filter { row ->
                (call["acc_type"] == null || row.getString("accType") == call["acc_type"]) &&
                        (call["in_or_out"] == null || row.getString("inOrOut") == call["in_or_out"]) &&
                        (call["business_no"] == null || row.getString("businessNo") == call["business_no"])
            }
            netList(servicePage(rows, call).map { userRecord(user, it) })
        }
    }
    // the user's withdrawals of one account type within the month asked for
    route("/withdraw/getlist") { call ->
        withAccount(call) { user ->
            val rows = inMonth(rowsOf("withdrawals", user), call).filter { row ->
                (call["acc_type"] == null || row.getString("accType") == call["acc_type"]) &&
                        (call["draw_status"] == null || row.getString("drawStatus") == call["draw_status"]) &&
                        (call["draw_no"] == null || row.getString("drawNo") == call["draw_no"])
            }
            netList(servicePage(rows, call).map { withdrawal(user, it) })
        }
    }
    // a withdrawal to a bank card: pay password and funds checked, funds taken, the withdrawal and a bill written
    route("/withdraw/apply") { call ->
        withAccount(call) { user ->
            val money = call["draw_money"]?.toDoubleOrNull() ?: 0.0
            val diamonds = call["acc_type"] == "2"
            val field = if (diamonds) "diamonds" else "balance"
            when {
                call["bank_account"] == null -> fail("请选择银行卡")
                money <= 0 -> fail("提现金额不正确")
                user.getString("payPassword").isNullOrEmpty() -> fail("请先设置支付密码")
                user.getString("payPassword") != call["pay_pwd"] -> fail("支付密码错误")
                money > user.money(field) -> fail(if (diamonds) "钻石不足" else "余额不足")
                else -> {
                    user[field] = user.money(field) - money
                    val drawNo = "W" + System.currentTimeMillis()
                    rows("withdrawals") += JSONObject().fluentPutAll(mapOf("id" to nextId("withdrawals"), "userId" to user.getString("id"),
                            "drawNo" to drawNo, "drawMoney" to money, "accType" to if (diamonds) 2 else 1, "drawStatus" to 1,
                            "bankName" to call["bank_name"], "branchName" to call["branch_name"], "accountName" to call["account_name"],
                            "bankAccount" to call["bank_account"], "time" to now()))
                    addUserRecord(user, if (diamonds) 2 else 1, 0, money, "提现", drawNo)
                    netOk(drawNo, "提现申请成功")
                }
            }
        }
    }

    // the user's bank cards, the banks cards may be of, adding and deleting a card
    route("/bank/bankcardlist") { call -> withAccount(call) { user -> netList(servicePage(rowsOf("bankCards", user), call).map { bankCard(user, it) }) } }
    route("/bank/supportbank") { call -> withUser(call) { netOk(rows("banks")) } }
    route("/bank/addbankcard") { call ->
        withAccount(call) { user ->
            val account = call["bank_account"]
            when {
                call["account_name"] == null -> fail("持卡人不能为空")
                rows("banks").none { it.getString("BankCode") == call["bank_code"] } -> fail("不支持该银行")
                account == null || account.length < 15 || !account.all { it.isDigit() } -> fail("银行卡号不正确")
                rowsOf("bankCards", user).any { it.getString("bankAccount") == account } -> fail("该银行卡已添加")
                else -> {
                    rows("bankCards") += JSONObject().fluentPutAll(mapOf("id" to nextId("bankCards"), "userId" to user.getString("id"),
                            "bankName" to call["bank_name"], "bankCode" to call["bank_code"], "branchName" to call["branch_name"],
                            "accountName" to call["account_name"], "bankAccount" to account, "time" to now()))
                    netOk("", "添加成功")
                }
            }
        }
    }
    route("/bank/deletebankcard") { call ->
        withAccount(call) { user ->
            val card = rowsOf("bankCards", user).firstOrNull { it.getString("id") == call["bank_card_id"] }
            if (card == null) fail("银行卡不存在") else {
                rows("bankCards").remove(card)
                netOk("", "删除成功")
            }
        }
    }

    // the user's trade records, all (pay_purpose -1) or of one purpose (0 reservation, 2 VIP), newest first
    route("/account/readorderlist") { call ->
        withAccount(call) { user ->
            val purpose = call["pay_purpose"]?.takeIf { it != "-1" }
            val rows = rowsOf("trades", user).filter { purpose == null || it.getString("purpose") == purpose }
                    .sortedByDescending { it.getString("time") ?: "" }
            netList(servicePage(rows, call).map { trade(user, it) })
        }
    }



    // VIP grades (a lower id is a higher grade), privileges by ids, the order of a grade
    route("/lr/vip/findVipGradeList") { call -> withUser(call) { ok(page(rows("vipGrades").sortedByDescending { it.getIntValue("id") }, call)) } }
    route("/lr/vip/findVipPrivilegeByIds") { call ->
        withUser(call) {
            val ids = (call["privilegeIds"] ?: "").split(",").map { it.trim() }
            ok(rows("vipPrivileges").filter { it.getString("id") in ids })
        }
    }
    route("/lr/vip/createOrder") { call ->
        withUser(call) { user ->
            val grade = rows("vipGrades").firstOrNull { it.getString("id") == call["vipGradeId"] }
            when {
                grade == null -> fail("会员级别不存在")
                grade.getIntValue("isOnlinePay") == 0 -> fail("该会员级别请联系客服")
                grade.getIntValue("id") >= (user.getString("vipGradeId")?.toIntOrNull() ?: Int.MAX_VALUE) -> fail("该会员级别小于等于当前级别")
                else -> {
                    val code = "V" + System.currentTimeMillis() + nextId("vipOrders")
                    rows("vipOrders") += JSONObject().fluentPutAll(mapOf("id" to nextId("vipOrders"), "code" to code, "userId" to user.getString("id"),
                            "gradeId" to grade.getIntValue("id"), "money" to grade.getDouble("money"), "status" to 0, "time" to now()))
                    ok(mapOf("code" to code, "money" to grade.getString("money")), "下单成功")
                }
            }
        }
    }

    route("/lr/commonConfig/findCommonProblemList") { call -> withUser(call) { ok(list("commonProblems", call, "type")) } }
    // the gifts the user paid for, newest first
    route("/lr/gift/findMyselfGiftList") { call ->
        withUser(call) { user ->
            val gifts = rowsOf("presents", user) + rowsOf("gifts", user).filter { it.getIntValue("state") == 1 }
            ok(page(gifts.sortedByDescending { it.getString("insDate") ?: "" }.map { JSONObject(mapOf("specialistId" to it["specialistId"],
                    "specialistName" to it.getString("specialistName"), "content" to it.getString("content"),
                    "money" to it.getBigDecimal("money")?.stripTrailingZeros()?.toPlainString(), "insDate" to it.getString("insDate"))) }, call))
        }
    }
}

/**
 * The payment service's order text for a recharge (the code is the amount) or a VIP order, paid by Alipay (10) or
 * WeChat (11); nothing is paid. Null when the code is neither an amount nor a VIP order of the user.
 */
fun StubServer.walletPayApp(user: JSONObject, call: StubServer.Call): Any? {
    val code = call["code"] ?: ""
    val order = rows("vipOrders").firstOrNull { it.getString("code") == code && it.getString("userId") == user.getString("id") }
    val money = order?.getDouble("money") ?: code.toDoubleOrNull() ?: return null
    if (money <= 0) return fail("充值金额不正确")
    if (order?.getIntValue("status") == 1) return fail("订单已支付")
    val tradeNo = "P" + System.currentTimeMillis()
    val subject = if (order != null) "升级VIP" else "余额充值"
    log("pay/app: ${user.getString("id")} $subject $money, type ${call["payType"]}, left unpaid")
    val content = orderString(if (call["payType"] == "11") 11 else 20, tradeNo, money)
    // WeChat's request is also read field by field, Alipay's order string also as info
    val data = if (call["payType"] == "11") JSON.parseObject(content) else JSONObject().fluentPut("info", content)
    return javaOk(data.fluentPut("content", content))
}

/**
 * Pays a VIP order (pay/balancePay with a VIP order's code): the pay password and funds are checked, the grade is
 * raised, a trade (purpose 2) and a bill are written. Null when the code is no VIP order of the user.
 */
fun StubServer.payVipOrder(user: JSONObject, call: StubServer.Call): Any? {
    val order = rows("vipOrders").firstOrNull { it.getString("code") == call["code"] && it.getString("userId") == user.getString("id") }
            ?: return null
    val grade = rows("vipGrades").first { it.getIntValue("id") == order.getIntValue("gradeId") }
    when {
        order.getIntValue("status") == 1 -> return fail("订单已支付")
        call["payType"] != "20" && call["payType"] != "21" -> return fail("不支持的支付方式")
        grade.getIntValue("id") >= (user.getString("vipGradeId")?.toIntOrNull() ?: Int.MAX_VALUE) -> return fail("该会员级别小于等于当前级别")
    }
    pay(user, order.getDoubleValue("money"), if (call["payType"] == "21") 1 else 0, call["password"], order.getString("code"), 2,
            "升级" + grade.getString("name"))?.let { return fail(it) }
    order["status"] = 1
    user["vipGradeId"] = grade.getString("id")
    user["vipGradeName"] = grade.getString("name")
    user["vipImg"] = grade.getString("img")
    user["isVip"] = "1"
    return mapOf("code" to "1", "msg" to "支付成功", "data" to "")
}

private fun JSONObject.money(field: String): Double = getDoubleValue(field)

/** The service addresses name the user by uid (the guuid) beside the token: both must be the same user. */
private fun StubServer.withAccount(call: StubServer.Call, block: (JSONObject) -> Any): Any = withUser(call) { user ->
    if (call["uid"] != null && call["uid"] != user.getString("guuid")) fail("用户不存在") else block(user)
}

/** page_index/page_size paging of the service addresses. */
private fun servicePage(rows: List<JSONObject>, call: StubServer.Call): List<JSONObject> {
    val size = call.int("page_size").takeIf { it > 0 } ?: return rows
    return rows.drop((call.int("page_index", 1).coerceAtLeast(1) - 1) * size).take(size)
}

/** The rows whose time falls within start_time..end_time (days, yyyy-MM-dd), newest first. */
private fun inMonth(rows: List<JSONObject>, call: StubServer.Call) = rows.filter { row ->
    val day = (row.getString("time") ?: "").take(10)
    (call["start_time"] == null || day >= call["start_time"]!!) && (call["end_time"] == null || day <= call["end_time"]!!)
}.sortedByDescending { it.getString("time") ?: "" }

/** A user record of the balance (accType 1) or the diamonds (2): inOrOut 0 out, 1 in. */
fun StubServer.addUserRecord(user: JSONObject, accType: Int, inOrOut: Int, money: Double, description: String, businessNo: String) {
    rows("userRecords") += JSONObject().fluentPutAll(mapOf("id" to nextId("userRecords"), "userId" to user.getString("id"), "accType" to accType,
            "inOrOut" to inOrOut, "money" to money, "balance" to user.money(if (accType == 2) "diamonds" else "balance"),
            "description" to description, "businessNo" to businessNo, "time" to now()))
}

private fun StubServer.account(user: JSONObject) = mapOf(
        "UID" to user.getString("guuid"), "UserId" to user.getString("id"), "RealName" to (user.getString("username") ?: ""),
        "UserTel" to (user.getString("phone") ?: ""), "LevelId" to (user.getString("vipGradeId")?.toIntOrNull() ?: 0),
        "RefUserId" to (user.getString("parentId") ?: ""), "AccountBalance" to user.money("balance"),
        "AccountDiamond" to user.money("diamonds"), "AccountFrost" to user.money("frozen"),
        "AccountCoupon" to rowsOf("coupons", user).filter { couponStatus(it) == 0 }.sumOf { it.getDoubleValue("denomination") },
        "AccountConsume" to rowsOf("trades", user).filter { (it.getInteger("payStatus") ?: 1) == 1 }.sumOf { it.getDoubleValue("money") },
        "MyPerformance" to 0.0, "MyUserNumber" to users().count { it.getString("parentId") == user.getString("id") },
        "TeamPerformance" to 0.0, "TeamUserNumber" to 0, "AddTime" to (user.getString("time") ?: ""), "UpdateTime" to now(), "DeleteMark" to 0)

private fun frost(row: JSONObject) = mapOf("id" to row.getIntValue("id"), "uid" to (row.getString("uid") ?: ""),
        "acc_type" to (row.getString("accType") ?: "2"), "bonus_type" to (row.getString("bonusType") ?: ""),
        "frost_money" to row.getIntValue("frostMoney"), "frost_status" to row.getIntValue("status"),
        "plan_defrost_time" to (row.getString("planDefrostTime") ?: ""), "real_defrost_time" to (row.getString("realDefrostTime") ?: ""))

private fun userRecord(user: JSONObject, row: JSONObject) = mapOf("ID" to row.getIntValue("id"), "UserId" to user.getString("id"),
        "UID" to user.getString("guuid"), "Money" to row.getBigDecimal("money"), "Balance" to row.getBigDecimal("balance"),
        "InOrOut" to row.getIntValue("inOrOut"), "AccType" to row.getIntValue("accType"), "Description" to (row.getString("description") ?: ""),
        "AddTime" to row.getString("time"), "DeleteMark" to 0)

private fun withdrawal(user: JSONObject, row: JSONObject) = mapOf("id" to row.getIntValue("id"), "userId" to user.getString("id"),
        "uid" to user.getString("guuid"), "drawNo" to row.getString("drawNo"), "drawMoney" to "%.2f".format(row.getDoubleValue("drawMoney")),
        "accType" to row.getIntValue("accType"), "drawStatus" to row.getIntValue("drawStatus"), "checkManagerID" to "", "checkTime" to "",
        "description" to "提现", "bankCode" to "", "bankName" to (row.getString("bankName") ?: ""), "branchName" to (row.getString("branchName") ?: ""),
        "accountName" to (row.getString("accountName") ?: ""), "bankAccount" to (row.getString("bankAccount") ?: ""),
        "addTime" to row.getString("time"), "deleteMark" to 0)

private fun bankCard(user: JSONObject, row: JSONObject) = mapOf("bankCardID" to row.getString("id"), "uid" to user.getString("guuid"),
        "bankCode" to row.getString("bankCode"), "bankName" to row.getString("bankName"), "branchName" to row.getString("branchName"),
        "accountName" to row.getString("accountName"), "bankAccount" to row.getString("bankAccount"), "cardStatus" to 1,
        "isDefault" to row.getIntValue("isDefault"), "addTime" to row.getString("time"), "deleteMark" to 0)

/** A trade as the records screen reads it; a payment that names no mode or status was paid from the balance. */
private fun trade(user: JSONObject, row: JSONObject) = mapOf("ID" to row.getString("id"), "TradeNo" to (row.getString("tradeNo") ?: "T" + row.getString("id")),
        "BusinessNo" to (row.getString("businessNo") ?: row.getString("orderId") ?: ""), "UID" to user.getString("guuid"), "UserId" to user.getString("id"),
        "RealName" to (user.getString("username") ?: ""), "PayMoney" to row.getDoubleValue("money"), "PayBalance" to row.getDoubleValue("money"),
        "AccType" to 1, "PayMode" to (row.getInteger("payMode") ?: 0), "ClientType" to 2, "PayPurpose" to row.getIntValue("purpose"),
        "PayStatus" to (row.getInteger("payStatus") ?: 1), "Description" to (row.getString("description") ?: when (row.getIntValue("purpose")) {
            0 -> "预约服务费用"; 2 -> "VIP会员"; else -> "送心意" }), "PayTime" to row.getString("time"), "AddTime" to row.getString("time"))
