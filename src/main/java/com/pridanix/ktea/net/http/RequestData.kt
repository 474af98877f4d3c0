/*
 * Keeps a single global token string, which stays empty until it is set.
 */
package com.pridanix.ktea.net.http

object RequestData {
    /**
     * Renaming the setter avoids a JVM signature clash with setToken below.
     */
    @set:JvmName("assignToken")
    var token: String = ""

    fun setToken(token: String) { this.token = token }
}
