package com.pridanix.ktea

import android.app.Activity
import android.content.Context
import com.pridanix.ktea.net.http.JsonStyle

/**
 * The library's settings, given once by the application: `Settings.init { appCtx = …; baseUrl = … }`.
 */
object Settings {

    class Config {
        lateinit var appCtx: Context
        var baseUrl: String = ""
        var websocketurl: String = ""
        /** Every BaseActivity adds itself here while it lives, so the application can finish them all. */
        var activityStack: MutableList<Activity>? = null
        var DEBUG: Boolean = false
        /** The envelope of an answer whose data is an object; null leaves the object helpers without a style. */
        var objectStyle: JsonStyle? = null
        /** The envelope of an answer whose data is an array. */
        var arrayStyle: JsonStyle? = null
    }

    private val config = Config()

    fun init(block: Config.() -> Unit) = config.block()

    fun appCtx(): Context = config.appCtx

    val baseUrl: String get() = config.baseUrl

    val websocketurl: String get() = config.websocketurl

    val DEBUG: Boolean get() = config.DEBUG

    fun activityStack(): MutableList<Activity>? = config.activityStack

    fun objectStyle(): JsonStyle? = config.objectStyle

    fun arrayStyle(): JsonStyle? = config.arrayStyle
}
