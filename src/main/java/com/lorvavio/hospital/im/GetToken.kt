package com.lorvavio.hospital.im

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.Method

/** Asks the app's server for a new IM token for a user; runs synchronously, call it off the main thread. */
object GetToken {

    /** The token from user/getRongCloudToken's data field, or "" when the request fails. */
    fun GetRongCloudToken(userId: String?, name: String?, portraitUri: String?): String = try {
        val params = mutableMapOf<String, Any>(
            "userId" to (userId ?: ""), "name" to (name ?: ""), "portraitUri" to (portraitUri ?: "")
        )
        val response = HTTP.execute(Method.POST, "user/getRongCloudToken", params)
        val json = JSON.parseObject(response.body()?.string()?.trim() ?: "")
        if (response.isSuccessful && json?.getString("code") == "1") json.getString("data") ?: "" else ""
    } catch (e: Exception) {
        ""
    }
}
