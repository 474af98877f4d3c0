package com.lorvavio.hospital.tools

import com.pridanix.ktea.Settings
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.response.JavaResponse
import com.pridanix.ktea.net.http.response.NetResponse
import kotlinx.coroutines.Job

/** httpBaseObjectBody for callers that give no JsonStyle: the configured object style. */
inline fun <reified T> httpBaseObjectBody(noinline config: NetWrapper<NetResponse<T>>.() -> Unit): Job =
    httpBaseObjectBody<T>(Settings.objectStyle(), config)

/** httpBaseObject1Body for callers that give no JsonStyle: the configured object style. */
inline fun <reified T> httpBaseObject1Body(noinline config: NetWrapper<JavaResponse<T>>.() -> Unit): Job =
    httpBaseObject1Body<T>(Settings.objectStyle(), config)
