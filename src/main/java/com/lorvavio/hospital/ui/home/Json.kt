package com.lorvavio.hospital.ui.home

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

/**
 * The home screens read replies with getInt, which fastjson's JSONObject (what toJsonObject gives)
 * names getInteger; like getInt of org.json, a missing key throws.
 */
internal fun JSONObject.getInt(key: String): Int =
        getInteger(key) ?: throw JSONException("JSONObject[\"$key\"] not found.")
