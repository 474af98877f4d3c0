package com.pridanix.ktea.net.http.interceptor

import android.util.Log
import com.pridanix.ktea.Settings
import okhttp3.Interceptor
import okhttp3.Response

/** While Settings.DEBUG is on, logs each request and the status of its answer. */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (Settings.DEBUG) Log.d("http", "${request.method()} ${request.url()} -> ${response.code()}")
        return response
    }
}
