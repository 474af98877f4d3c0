package com.pridanix.ktea.common

import com.pridanix.ktea.net.http.RequestData

/**
 * Builds the request parameters that the servers expect around the caller's own values.
 */
object DecodeMap1 {

    /** For the app's own server (relative addresses): the caller's values with the current token beside them. */
    fun getParamJava(params: Map<String, *>): MutableMap<String, Any?> =
            LinkedHashMap<String, Any?>(params).apply { put("token", RequestData.token) }

    /** For the service addresses: the current token and the caller's values under "data". */
    fun getParamNet(params: Map<String, *>): MutableMap<String, Any?> =
            linkedMapOf("token" to RequestData.token, "data" to LinkedHashMap<String, Any?>(params))

    /** Drops the entries whose value is null, in place. */
    fun removeNullEntry(params: MutableMap<String, *>) {
        params.values.removeAll { it == null }
    }
}
