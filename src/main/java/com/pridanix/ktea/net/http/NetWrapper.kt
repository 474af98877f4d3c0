/*
 * Holds a request's URL, method, body and parameters, plus callbacks that must be set before a
 * response is delivered.
 */
package com.pridanix.ktea.net.http

import okhttp3.RequestBody

class NetWrapper<T> {
    lateinit var onSuccess: (T) -> Unit
    lateinit var onError: (String) -> Unit

    fun onSuccess(block: (T) -> Unit) { onSuccess = block }
    fun onError(block: (String) -> Unit) { onError = block }

    lateinit var url: String

    var method = Method.POST

    var body: RequestBody? = null

    /**
     * A null field reads as a fresh empty map that is not stored back.
     */
    var params: MutableMap<String, Any>? = null
        get() = field ?: mutableMapOf()


}
