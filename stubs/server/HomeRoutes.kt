/*
 * The server stand-in's home addresses (experts, talks, knowledge, news, cases, follows, likes, collections, comments, search, boards, QR), computed from its data (see StubServer.kt).
 * Kept per user: follows {userId, specialistId}, collections {userId, talkId}, likes {userId, kind, targetId},
 * comments {id, kind, targetId, userId, commentBody, insDate}, releases (published board messages), mails (expert mailbox).
 */
package server

import com.alibaba.fastjson.JSONObject

fun StubServer.homeRoutes() {
    fun uid(call: StubServer.Call) = user(call)?.getString("id") ?: call["userId"]
    fun talk(id: Any?) = rows("talks").firstOrNull { it.getString("articleId") == id?.toString() }
    fun article(id: Any?) = rows("knowledge").firstOrNull { it.getString("articleId") == id?.toString() }
    fun case(id: Any?) = rows("cases").firstOrNull { it.getString("id") == id?.toString() }
    fun follows(userId: String?, specialistId: Any?) = rows("follows").any { it.getString("userId") == userId && it.getString("specialistId") == specialistId?.toString() }
    fun likes(kind: String, targetId: Any?) = rows("likes").filter { it.getString("kind") == kind && it.getString("targetId") == targetId?.toString() }
    fun liked(kind: String, targetId: Any?, userId: String?) = likes(kind, targetId).any { it.getString("userId") == userId }
    fun flag(yes: Boolean) = if (yes) 1 else 0
    fun contains(value: Any?, word: String?) = word == null || value?.toString()?.contains(word) == true
    fun fieldName(id: Any?) = rows("fields").firstOrNull { it.getString("id") == id?.toString() }?.getString("name")
    fun levelName(id: Any?) = rows("levels").firstOrNull { it.getString("id") == id?.toString() }?.getString("name") ?: ""
    /** Sorted by the snake_case orderField read as the row's camelCase field: by rank (order_num) first to last, else largest first; orderType decides when sent. */
    fun sorted(items: List<JSONObject>, call: StubServer.Call, default: String): List<JSONObject> {
        val key = (call["orderField"] ?: default).split("_").mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar { it.uppercase() } }.joinToString("")
        val asc = items.sortedBy { row -> row.getString(key)?.filter { it.isDigit() || it == '.' }?.toDoubleOrNull() ?: row.getDoubleValue("id") }
        return if ((call["orderType"] ?: if (key == "orderNum") "asc" else "desc") == "asc") asc else asc.reversed()
    }
    fun toggle(kind: String, targetId: Any?, userId: String, on: Boolean? = null): Boolean {
        val mine = likes(kind, targetId).firstOrNull { it.getString("userId") == userId }
        val want = on ?: (mine == null)
        if (want && mine == null) rows("likes").add(JSONObject(mapOf("userId" to userId, "kind" to kind, "targetId" to targetId.toString())))
        if (!want && mine != null) rows("likes").remove(mine)
        return want
    }
    fun comments(kind: String, targetId: Any?, userId: String?) = rows("comments")
            .filter { it.getString("kind") == kind && it.getString("targetId") == targetId?.toString() }
            .sortedByDescending { it.getIntValue("id") }.map { row ->
                val author = userById(row.getString("userId"))
                JSONObject(LinkedHashMap(row)).apply {
                    put("commentId", row.getString("id"))
                    put("username", author?.getString("username"))
                    put("img", author?.getString("img"))
                    put("likeNum", likes("${kind}Comment", row["id"]).size.toString())
                    put("isLkie", flag(liked("${kind}Comment", row["id"], userId)))
                }
            }
    /** Stores the user's comment on an existing item; done is the answer then. */
    fun comment(call: StubServer.Call, kind: String, exists: Boolean, text: String?, done: Any = ok("", "评论成功")) = withUser(call) { user ->
        when {
            !exists -> fail("内容不存在")
            text?.trim().isNullOrEmpty() -> fail("评论内容不能为空")
            else -> done.also {
                rows("comments").add(JSONObject(mapOf("id" to nextId("comments"), "kind" to kind, "targetId" to call["id"],
                        "userId" to user.getString("id"), "commentBody" to text, "insDate" to now())))
            }
        }
    }
    fun likeComment(kind: String) = { call: StubServer.Call ->
        withUser(call) { user ->
            val comment = rows("comments").firstOrNull { it.getString("id") == call["id"] && it.getString("kind") == kind }
            val want = call["type"] != "0"
            when {
                comment == null -> fail("评论不存在")
                liked("${kind}Comment", comment["id"], user.getString("id")) == want ->
                    mapOf("code" to "-2", "data" to likes("${kind}Comment", comment["id"]).size.toString(), "msg" to if (want) "您已点过赞" else "您还未点赞")
                else -> ok("", if (toggle("${kind}Comment", comment["id"], user.getString("id"), want)) "点赞成功" else "已取消点赞")
            }
        }
    }
    fun concern(call: StubServer.Call, specialistId: String?, add: Boolean) = withUser(call) { user ->
        val mine = rows("follows").firstOrNull { it.getString("userId") == user.getString("id") && it.getString("specialistId") == specialistId }
        when {
            expert(specialistId) == null -> fail("专家不存在")
            add && mine != null -> mapOf("code" to "-2", "data" to "", "msg" to "您已关注过该专家")
            !add && mine == null -> mapOf("code" to "-2", "data" to "", "msg" to "您还未关注该专家")
            add -> ok("", "关注成功").also { rows("follows").add(JSONObject(mapOf("userId" to user.getString("id"), "specialistId" to specialistId))) }
            else -> ok("", "已取消关注").also { rows("follows").remove(mine) }
        }
    }

    // home: cases with fieldId -1 are all cases; the list filters by field and title and sorts
    route("/lr/article/listCase") { call ->
        val fieldId = call["fieldId"]?.takeIf { it != "-1" }
        ok(page(sorted(rows("cases").filter { (fieldId == null || it.getString("fieldId") == fieldId) && contains(it["title"], call["title"]) }, call, "order_num"), call))
    }
    route("/lr/article/listNews") { call -> ok(page(rows("news").sortedByDescending { it.getString("time") }, call)) }
    route("/lr/article/getNews") { call -> rows("news").firstOrNull { it.getString("id") == call["id"] }?.let { ok(it) } ?: fail("资讯不存在") }

    // experts: filtered by kind (showStatus), city, field (-1 = all), level and word, sorted, paged
    route("/lr/specialist/findSpecialistList") { call ->
        val field = call["fieldId"]?.takeIf { it != "-1" }?.let { fieldName(it) ?: "-" }
        ok(page(sorted(rows("experts").filter { row ->
            (call["showStatus"] == null || row.getString("showStatus") == call["showStatus"]) && contains(row["city"], call["location"]) &&
                    contains(row["field"], field) && (call["lev"] == null || row.getString("lev") == call["lev"]) &&
                    (call["word"] == null || contains(row["username"], call["word"]) || contains(row["field"], call["word"]))
        }, call, "order_num"), call))
    }
    // the levels that experts hold
    route("/lr/level/list") { ok(rows("levels").filter { level -> rows("experts").any { it.getString("lev") == level.getString("id") } }) }
    route("/lr/specialist/getSpecialistDetail") { call ->
        val row = expert(call["id"]) ?: return@route fail("专家不存在")
        ok(JSONObject(LinkedHashMap(row)).apply {
            put("specialistId", row.getIntValue("id"))
            put("isConcern", flag(follows(uid(call), row["id"])))
            put("lev", levelName(row["lev"]))
            put("userId", row.getString("userId") ?: "")
            put("userGuuid", row.getString("userGuuid") ?: "")
        })
    }
    route("/lr/specialist/getSpecialistTalk") { call -> ok(page(rows("talks").filter { it.getString("specialistId") == call["id"] }, call)) }
    // follows: concern type 1 (or none) follows, 0 stops
    route("/lr/user/concern") { call -> concern(call, call["id"], call["type"] != "0") }
    route("/lr/user/concernCancel") { call -> concern(call, call["id"], false) }
    route("/lr/user/followSpecialist") { call -> concern(call, call["specialistId"], true) }
    route("/lr/user/cancelFollowSpecialist") { call -> concern(call, call["specialistId"], false) }
    // the expert's mailbox
    route("/lr/specialist/add") { call ->
        withUser(call) { user ->
            when {
                expert(call["specialistId"]) == null -> fail("专家不存在")
                (call["content"]?.trim()?.length ?: 0) < 5 -> fail("问题描述不能低于5个字")
                else -> ok("", "提交成功").also {
                    rows("mails").add(JSONObject(mapOf("id" to nextId("mails"), "userId" to user.getString("id"), "specialistId" to call["specialistId"],
                            "title" to call["title"], "content" to call["content"], "insDate" to now())))
                }
            }
        }
    }

    // talks
    route("/lr/specialist/findAllSpecialistActic") { call ->
        ok(page(rows("talks").filter { row ->
            contains(expert(row["specialistId"])?.get("field"), call["field"]) &&
                    (call["keyword"] == null || contains(row["articleTitle"], call["keyword"]) || contains(row["articleAbstract"], call["keyword"]))
        }, call))
    }
    route("/lr/specialist/getSpecialistTalkDetail") { call ->
        val row = talk(call["articleId"]) ?: return@route fail("话题不存在")
        row["readNum"] = row.getIntValue("readNum") + 1
        val userId = uid(call)
        ok(JSONObject(LinkedHashMap(row)).apply {
            put("articleBody", row.getString("articleBody") ?: "<p>${row.getString("articleAbstract")}</p>")
            put("isConcern", flag(follows(userId, row["specialistId"])))
            put("isCollect", flag(rows("collections").any { it.getString("userId") == userId && it.getString("talkId") == row.getString("articleId") }))
            put("isLike", flag(liked("talk", row["articleId"], userId)))
        })
    }
    val talkLikeNum = { call: StubServer.Call -> talk(call["id"])?.let { ok(it.getIntValue("likeNum").toString()) } ?: fail("话题不存在") }
    route("/lr/user/getSpecialistTalkLikeNum", talkLikeNum)
    route("/lr/specialist/getSpecialistTalkLike", talkLikeNum)
    // a like toggles: the second one takes it back
    route("/lr/user/likeSpecialistTalk") { call ->
        withUser(call) { user ->
            val row = talk(call["id"]) ?: return@withUser fail("话题不存在")
            val on = toggle("talk", row["articleId"], user.getString("id"))
            row["likeNum"] = row.getIntValue("likeNum") + if (on) 1 else -1
            ok("", if (on) "点赞成功" else "已取消点赞")
        }
    }
    route("/lr/user/collectSpecialistTalk") { call ->
        withUser(call) { user ->
            val row = talk(call["id"]) ?: return@withUser fail("话题不存在")
            val mine = rows("collections").firstOrNull { it.getString("userId") == user.getString("id") && it.getString("talkId") == row.getString("articleId") }
            when {
                call["type"] == "0" && mine == null -> mapOf("code" to "-2", "data" to "", "msg" to "您还未收藏该话题")
                call["type"] == "0" -> ok("", "已取消收藏").also { rows("collections").remove(mine) }
                mine != null -> mapOf("code" to "-2", "data" to "", "msg" to "您已收藏过该话题")
                else -> ok("", "收藏成功").also {
                    rows("collections").add(JSONObject(mapOf("userId" to user.getString("id"), "talkId" to row.getString("articleId"), "insDate" to now())))
                }
            }
        }
    }
    route("/lr/user/getCommentSpecialistTalkList") { call -> ok(page(comments("talk", call["id"], uid(call)), call)) }
    route("/lr/user/commentToSpecialistTalk") { call -> comment(call, "talk", talk(call["id"]) != null, call["commentBody"]) }
    route("/lr/user/commentToSpecialistArticle") { call -> comment(call, "article", article(call["id"]) != null, call["commentBody"]) }
    route("/lr/user/commentToSpecialist") { call -> comment(call, "specialist", expert(call["id"]) != null, call["commentBody"]) }
    route("/lr/user/likeSpecialistTalkComment", likeComment("talk"))
    route("/lr/user/likeSpecialistArticleComment", likeComment("article"))
    route("/lr/user/likeSpecialistComment", likeComment("specialist"))

    // knowledge articles
    route("/lr/specialist/findAllSpecialistArticle") { call -> ok(page(rows("knowledge").filter { contains(it["field"], call["field"]) }, call)) }
    route("/lr/specialist/getSpecialistArticleDetail") { call ->
        val row = article(call["articleId"]) ?: return@route fail("文章不存在")
        ok(JSONObject(LinkedHashMap(row)).apply { put("isConcern", flag(follows(uid(call), row["specialistId"]))) })
    }
    route("/lr/user/likeSpecialistArticle") { call ->
        withUser(call) { user ->
            val row = article(call["articleId"]) ?: return@withUser fail("文章不存在")
            ok("", if (toggle("article", row["articleId"], user.getString("id"))) "点赞成功" else "已取消点赞")
        }
    }
    route("/lr/user/getSpecialistArticleLikeNum") { call ->
        article(call["articleId"])?.let { ok(likes("article", it["articleId"]).size.toString()) } ?: fail("文章不存在")
    }
    route("/lr/user/getCommentSpecialistArticleList") { call -> ok(comments("article", call["id"], uid(call))) }

    // cases
    route("/lr/article/findCaseById") { call ->
        val row = case(call["id"]) ?: return@route fail("病例不存在")
        ok(JSONObject(LinkedHashMap(row)).apply {
            put("fieldName", fieldName(row["fieldId"]))
            put("isLike", flag(liked("case", row["id"], uid(call))))
            put("body", row.getString("body") ?: "<p>${row.getString("abstractText")}</p>")
        })
    }
    route("/lr/article/addBrowse") { call ->
        val row = case(call["id"]) ?: return@route fail("病例不存在")
        row["readNum"] = row.getIntValue("readNum") + 1
        javaOk(row.getIntValue("readNum"))
    }
    route("/lr/article/likeOrCancelCase") { call ->
        withUser(call) { user ->
            val row = case(call["id"]) ?: return@withUser fail("病例不存在")
            val on = toggle("case", row["id"], user.getString("id"))
            row["likeNum"] = row.getIntValue("likeNum") + if (on) 1 else -1
            ok(mapOf("likeNum" to row.getIntValue("likeNum"), "isLike" to flag(on)), if (on) "点赞成功" else "已取消点赞")
        }
    }
    route("/lr/article/listCaseComment") { call ->
        ok(page(comments("case", call["id"], null).map { mapOf("userName" to it["username"], "userImg" to it["img"], "createTime" to it["insDate"], "content" to it["commentBody"]) }
                .map { JSONObject(it) }, call))
    }
    route("/lr/article/addCaseComment") { call -> comment(call, "case", case(call["id"]) != null, call["comment"], javaOk("", "评论成功")) }

    // a message published on the boards the user ticked
    route("/lr/user/saveUserRelease") { call ->
        withUser(call) { user ->
            val boards = call["releaseProject"]?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
            val missing = listOf("companyName" to "公司名称", "duties" to "职务", "contacts" to "联系人", "phone" to "联系电话", "mark" to "备注")
                    .firstOrNull { call[it.first].isNullOrBlank() }
            when {
                boards.isEmpty() -> fail("请至少选择一个发布板块")
                missing != null -> fail("${missing.second}不能为空")
                else -> netOk("", "发布成功").also {
                    rows("releases").add(JSONObject(LinkedHashMap(call.params)).apply {
                        remove("token"); put("id", nextId("releases")); put("userId", user.getString("id")); put("boards", boards); put("insDate", now())
                    })
                }
            }
        }
    }

    // the talk's share link as a QR image, served from the uploads
    route("/lr/qr/shareSpecialistTalkingQrImage") { call ->
        val row = talk(call["articleId"])?.takeIf { it.getString("specialistId") == call["specialistId"] } ?: return@route fail("话题不存在")
        val link = "http://app.share.example/sharebank?articleId=${row.getString("articleId")}&specialistId=${row.getString("specialistId")}"
        val name = "qr-${row.getString("articleId")}-${row.getString("specialistId")}.png"
        uploads[name] = qrPng(link)
        log("qr image $name for $link")
        mapOf("code" to "1", "data" to "$url/uploads/$name", "msg" to "success")
    }

    // search: popular searches are the keywords searched most
    route("/lr/specialist/popularSearch") {
        ok(rows("searches").sortedByDescending { it.getIntValue("count") }.take(10).map { it.getString("keyword") })
    }
    route("/lr/elastic/queryIndexByKeyword") { call ->
        val word = call["keyword"]?.trim()?.takeIf { it.isNotEmpty() }
        val type = call.int("paramType")
        if (word != null && type == 0 && call.int("pageNum", 1) == 1) {
            val row = rows("searches").firstOrNull { it.getString("keyword") == word }
                    ?: JSONObject(mapOf("keyword" to word, "count" to 0)).also { rows("searches").add(it) }
            row["count"] = row.getIntValue("count") + 1
        }
        fun kind(n: Int, items: List<JSONObject>) = if (type != 0 && type != n) null else page(items, call).takeIf { type != 0 || it.isNotEmpty() }
        val activities = rows("activities").filter { contains(it["title"], word) }
        ok(mapOf(
                "specialistDOS" to kind(1, rows("experts").filter { contains(it["username"], word) || contains(it["field"], word) }),
                "opportunityDTOS" to kind(2, rows("business").filter { contains(it["title"], word) || contains(it["content"], word) }),
                "activityDTOS" to kind(3, activities.filter { it.getString("isActivityService") == "1" }),
                "serviceDTOS" to kind(4, activities.filter { it.getString("isActivityService") == "2" })))
    }
}
