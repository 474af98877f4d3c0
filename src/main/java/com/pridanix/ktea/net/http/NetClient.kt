/*
 * Builds one shared Retrofit instance over one OkHttp client, both created lazily on first access,
 * so Settings.baseUrl and Settings.appCtx() must be ready by then.
 */
package com.pridanix.ktea.net.http

import com.pridanix.ktea.Settings
import com.pridanix.ktea.net.http.interceptor.HttpHeadInterceptor
import com.pridanix.ktea.net.http.interceptor.LogInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object NetClient {

    val client: Retrofit
        get() = retrofitClient

    private val retrofitClient: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Settings.baseUrl)
            .client(okHttpClient)
            .build()

    }
    /**
     * Each timeout is 30 seconds, the disk cache under cacheDir holds 50 × 1024 × 1024 =
     * 52,428,800 bytes, and interceptors run in the order they are added.
     */
    internal val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .cache(Cache(File(Settings.appCtx().cacheDir, "HttpResponseCache"), 50L * 1024 * 1024))
            .addInterceptor(HttpHeadInterceptor())
            .addInterceptor(LogInterceptor())
            .build()
    }
}
