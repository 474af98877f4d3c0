package com.lorvavio.hospital.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's simple settings (first-open flag, user ids, …) in one SharedPreferences file; init once from MyApp.
 */
class PreManager private constructor() {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("hospital_pre", Context.MODE_PRIVATE)
    }

    /** "" when nothing was saved under the key. */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun saveString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    /** false when nothing was saved under the key. */
    fun getBool(key: String): Boolean = sp.getBoolean(key, false)

    fun saveBool(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    companion object {
        private val INSTANCE = PreManager()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
