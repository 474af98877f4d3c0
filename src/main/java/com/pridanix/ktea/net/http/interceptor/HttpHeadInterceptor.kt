package com.pridanix.ktea.net.http.interceptor

import com.pridanix.ktea.net.http.HttpHead
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds every header of [HttpHead.params] to each request.
 * When the system property `hospital.server` (for example `http://127.0.0.1:8089`) is set, every request goes
 * to that scheme, host and port instead, keeping its path and query.
 */
class HttpHeadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        HttpHead.params.forEach { (name, value) -> builder.header(name, value) }
        System.getProperty("hospital.server")?.let { HttpUrl.parse(it) }?.let { server ->
            builder.url(chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
        }
        return chain.proceed(builder.build())
    }
}
