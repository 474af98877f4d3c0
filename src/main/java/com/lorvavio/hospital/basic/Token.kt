/*
 * Keeps the login token and the city, vibration and payment-password strings in one private
 * shared-preferences file, opened lazily from MyApp.appCtx. Getters read straight from that file
 * and return an empty string for a missing key. Token changes go to RequestData at once, and
 * stored keys are rewritten inside launchUI.
 */
package com.lorvavio.hospital.basic

import android.content.Context
import android.content.SharedPreferences
import com.lorvavio.hospital.MyApp
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.RequestData

/**
 * Stores the login token and a few user settings in shared preferences.
 */

object Token {

    /**
     * The file is named by NAME, so the same string serves as the file name and as the token's
     * key.
     */
    private val SP by lazy { MyApp.appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE) }

    private const val NAME = "token"
    private const val CITY = "city"
    private const val VIBRATION = "vibration"
    private const val PAYPSW = "payPsw"

    fun quit() {
        RequestData.setToken("")
        launchUI {
            SP.edit().apply {
                remove(NAME)
                apply()
                commit()
            }
        }
    }

    var token: String
        get() = SP.getString(NAME, "")!!
        set(value) {
            RequestData.setToken(value)
            launchUI {
                SP.edit().apply {
                    remove(NAME)
                    putString(NAME, value)
                    apply()
                    commit()
                }
            }
        }

    /**
     * JvmName is needed because the property token already compiles to getToken and setToken, so
     * without distinct names these functions would clash on the JVM.
     */
    @JvmName("tokenValue")
    fun getToken() = token

    @JvmName("assignToken")
    fun setToken(value: String) { token = value }

    var city: String
        get() = SP.getString(CITY, "")!!
        set(value) {
            launchUI {
                SP.edit().apply {
                    remove(CITY)
                    putString(CITY, value)
                    apply()
                    commit()
                }
            }
        }

    var noticeVibration: String
        get() = SP.getString(VIBRATION, "")!!
        set(value) {
            launchUI {
                SP.edit().apply {
                    remove(VIBRATION)
                    putString(VIBRATION, value)
                    apply()
                    commit()
                }
            }
        }

    /**
     * Unlike token, payPsw is only kept in preferences and is never passed to RequestData.
     */
    var payPsw: String
        get() = SP.getString(PAYPSW, "")!!
        set(value) {
            launchUI {
                SP.edit().apply {
                    remove(PAYPSW)
                    putString(PAYPSW, value)
                    apply()
                    commit()
                }
            }
        }
}
