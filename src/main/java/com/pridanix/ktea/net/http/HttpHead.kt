/*
 * Holds one shared, mutable header map, created on first access.
 */
package com.pridanix.ktea.net.http

import android.support.v4.util.ArrayMap

/**
 * 请求的header
 */
object HttpHead {
    val params:ArrayMap<String,String> by lazy { ArrayMap<String, String>() }
}
