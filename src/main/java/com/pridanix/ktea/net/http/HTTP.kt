package com.pridanix.ktea.net.http

import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Runs one request synchronously through [NetClient]; call it from an IO coroutine.
 * A relative url is resolved against Settings.baseUrl.
 */
object HTTP {

    private val api: API by lazy { NetClient.client.create(API::class.java) }

    /** GET sends the params as the query, POST as a form, FILE as multipart parts (each value a RequestBody, or a File sent as a file). */
    fun execute(method: Method, url: String, params: MutableMap<String, Any>?): Response<ResponseBody> = when (method) {
        Method.GET -> api.getCall(url, params)
        Method.POST -> api.postCall(url, params)
        Method.FILE -> api.fileCall(url, params?.entries?.associate { (key, value) ->
            if (value is File) "$key\"; filename=\"${value.name}" to RequestBody.create(MediaType.parse("image/*"), value) else key to value as RequestBody
        }?.toMutableMap())
    }.execute()

    /** Posts the body as it is; GET sends no body. */
    fun execute(method: Method, url: String, body: RequestBody): Response<ResponseBody> = when (method) {
        Method.GET -> api.getCall(url, mutableMapOf())
        else -> api.postCall(url, body)
    }.execute()
}
