package com.pridanix.ktea.base

import android.arch.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.Job
import okhttp3.MediaType
import okhttp3.RequestBody

/** ViewModel base: the requests it starts go into [jobs] and are cancelled when it is cleared. */
open class BaseViewModel : ViewModel() {

    val jobs = mutableListOf<Job>()

    /** The value as a JSON request body. */
    fun toJsonString(any: Any): RequestBody =
            RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(any))

    @JvmName("asJsonBody")
    fun Any.toJsonString(): RequestBody = toJsonString(this)

    override fun onCleared() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        super.onCleared()
    }
}
