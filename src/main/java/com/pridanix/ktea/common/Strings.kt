package com.pridanix.ktea.common

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.pridanix.ktea.Settings
import java.security.MessageDigest

fun String.toJsonObject(): JSONObject = JSON.parseObject(this)

@JvmName("toJsonObjectOf")
fun toJsonObject(json: String): JSONObject = json.toJsonObject()

/** org.json's getInt, which fastjson's JSONObject names getInteger; like org.json's, a missing key throws. */
fun JSONObject.getInt(key: String): Int = getInteger(key) ?: throw JSONException("JSONObject[\"$key\"] not found.")

/** org.json's has, which fastjson's JSONObject names containsKey. */
fun JSONObject.has(key: String): Boolean = containsKey(key)

/** The lower-case hex MD5 digest of the UTF-8 bytes. */
fun String.MD5(): String = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { String.format("%02x", it) }

/** A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9. */
fun String.isMobileNumber(): Boolean = matches(Regex("^1[3-9]\\d{9}$"))

@JvmName("isMobileNumberOf")
fun isMobileNumber(mobile: String): Boolean = mobile.isMobileNumber()

/** True when the text is not empty and has digits only. */
fun String.isOnlyNumbers(): Boolean = matches(Regex("^\\d+$"))

@JvmName("isOnlyNumbersOf")
fun isOnlyNumbers(text: String): Boolean = text.isOnlyNumbers()

/** Logs under the caller's class name while Settings.DEBUG is on. */
fun Any.logger(message: String) {
    if (Settings.DEBUG) Log.d(javaClass.simpleName, message)
}
