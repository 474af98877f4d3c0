/*
 * Fetches VIP privilege entities for a given id string from a POST endpoint and publishes the
 * outcome through LiveData. getVipPrivilegeByIds picks the configured JsonStyle and passes it to
 * requestPrivilegeList, which builds a NetWrapper and runs the request in launchIO. The response
 * envelope is read using the style's field names. Results then go back through launchUI into the
 * wrapper callbacks, which write either vipPrivilegeByIdsLiveData or errorLiveData. Each returned
 * Job is added to the inherited jobs collection.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.Job
import retrofit2.HttpException

class PrivilegeModel : BaseViewModel() {

    /**
     * Set only when the status matches the success value and the data field is non-empty.
     */
    val vipPrivilegeByIdsLiveData by lazy { MutableLiveData<List<UpdateVipPrivilegeEntity>>() }
    /**
     * Holds the server's message field for non-success statuses, or the ExceptionHandle message
     * for HTTP failures and thrown exceptions.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getVipPrivilegeByIds(privilegeIds: String) {
        RequestData.token = Token.token
        // The array style takes precedence; the object style is the fallback
        val job = if (Settings.arrayStyle() == null) {
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList", "1")
                // With neither style configured, no request is made and the caller gets an
                // IllegalArgumentException.
                throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
            }
            Log.d("httpBaseList", "2")
            requestPrivilegeList(Settings.objectStyle(), privilegeIds)
        } else {
            Log.d("httpBaseList", "3")
            requestPrivilegeList(Settings.arrayStyle(), privilegeIds)
        }
        // Tracks the request Job in the jobs collection inherited from BaseViewModel.
        jobs += job
    }

    private fun requestPrivilegeList(style: JsonStyle?, privilegeIds: String): Job {
        RequestData.token = Token.token
        // Guards direct calls, since both Settings lookups may return null.
        if (style == null) {
            throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
        }
        val wrapper = NetWrapper<List<UpdateVipPrivilegeEntity>>().apply {
            url = "vip/findVipPrivilegeByIds"
            method = Method.POST
            // The id string is wrapped in a one-entry map, passed through DecodeMap1.getParamJava,
            // then serialized as the request body.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("privilegeIds" to privilegeIds)))
            onSuccess = {
                vipPrivilegeByIdsLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
        // The IO coroutine only collects result or error into locals; the callbacks that assign
        // LiveData values run later inside launchUI.
        return launchIO {
            var result: List<UpdateVipPrivilegeEntity>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    // A token-lost status is only broadcast here; processing continues to the
                    // checks below.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        // Broadcast an expired session so the app can react to it
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    // If the status is neither the success value nor the token-lost value, the
                    // message field becomes the error; a token-lost status sets neither, so no
                    // callback fires.
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        // An empty data string leaves result null, so observers receive nothing.
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            result = JSON.parseArray(dataString, UpdateVipPrivilegeEntity::class.java)
                        } else {
                            result = null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    // Non-2xx responses are wrapped in HttpException so ExceptionHandle can
                    // produce a message.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                // Also catches parse failures and the NullPointerException from a null body or
                // request body.
                error = ExceptionHandle.handleException(e).msg
            }
            // join keeps the IO Job alive until the callbacks have run.
            launchUI {
                // At most one of these is non-null, since each path assigns only result or only
                // error.
                result?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
    }
}
