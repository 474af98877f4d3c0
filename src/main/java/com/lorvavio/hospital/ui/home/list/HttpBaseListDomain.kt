/*
 * Performs the network call first and keeps its outcome in two locals, choosing the branch by
 * comparing the status field against the JsonStyle values; only then does it run the callbacks in
 * a UI coroutine and wait for them.
 */
package com.lorvavio.hospital.ui.home.list

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.DomainEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/**
 * Runs the wrapped request, parses the data field as a list of [DomainEntity]
 * and delivers the result or the error message on the UI thread.
 */
internal suspend fun httpBaseListDomain(wrapper: NetWrapper<List<DomainEntity>>, style: JsonStyle) {
    // Results are gathered here so that callbacks never run on the calling thread.
    var response: List<DomainEntity>? = null
    var error: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that into an error message.
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!).let {
            if (it.isSuccessful) {
                val s = it.body()!!.string()
                s.trim().toJsonObject().let {
                    val s = it.getString(style.statusName)
                    // A token-lose status posts TokenLose on RxBus and, unless it also equals the
                    // success value, leaves both results null, so no callback runs.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $s       5")
                        if (s == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (s == style.successStatusValue) {
                        val dataString = it.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        // Blank data leaves response null, so onSuccess is skipped and no error is
                        // reported either.
                        response = if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            JSON.parseArray(dataString, DomainEntity::class.java)
                        } else null
                    } else if (s != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = it.getString(style.messageName)
                    }
                }
            } else
                error = ExceptionHandle.handleException(HttpException(it)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        response?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
