package com.lorvavio.hospital.ui.login

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

/**
 * The login screens read replies with getInt, which fastjson's JSONObject (what toJsonObject gives)
 * names getInteger; like getInt of org.json, a missing key throws.
 */
internal fun JSONObject.getInt(key: String): Int =
        getInteger(key) ?: throw JSONException("JSONObject[\"$key\"] not found.")

/** org.json's has, which fastjson's JSONObject names containsKey. */
internal fun JSONObject.has(key: String): Boolean = containsKey(key)
