/*
 * Sends paginated and single-record requests to help endpoints, parses the JSON reply by the
 * configured JsonStyle, and publishes the outcome through LiveData. Each request method sets
 * RequestData.token from Token, builds a NetWrapper whose callbacks write to the LiveData fields,
 * and launches an IO coroutine. The coroutine runs HTTP.execute, checks the status field and then
 * hands the result or the error message to those callbacks on the UI thread. A token-lost status
 * posts TokenLose on RxBus instead of reporting an error. Both methods share errorLiveData, so an
 * observer cannot tell which request failed.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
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
import retrofit2.HttpException

class LeaveMsgListModel : BaseViewModel() {

    /**
     * Receives each page that the paged request parses; an empty list means the server sent blank
     * data.
     */
    val msgListLiveData by lazy { MutableLiveData<List<LeaveMsgListBean>>() }
    val msgDetailLiveData by lazy { MutableLiveData<LeaveMsgListBean>() }
    /**
     * Written by both request methods, so a failed detail request and a failed page request look
     * the same here.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * Prefers arrayStyle and falls back to objectStyle; if neither is configured it throws
     * IllegalArgumentException on the caller's thread before any request is made.
     */
    fun findListById(pageNum:Int,pageSize:Int) {
        RequestData.token = Token.token
        val style: JsonStyle?
        if (Settings.arrayStyle() == null) {
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            Log.d("httpBaseList","2")
            style = Settings.objectStyle()
        } else {
            Log.d("httpBaseList","3")
            style = Settings.arrayStyle()
        }
        RequestData.token = Token.token
        // Because style is a local val, this null check lets the compiler treat it as non-null
        // inside the coroutine below.
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<List<LeaveMsgListBean>>()
        wrapper.url = "help/findListById"
        wrapper.method = Method.POST
        // The map, for example pageNum=1 and pageSize=10, goes through DecodeMap1.getParamJava and
        // is then serialized as the POST body.
        wrapper.body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageNum" to pageNum, "pageSize" to pageSize)))
        wrapper.onSuccess = {
            msgListLiveData.value = it
        }
        wrapper.onError = {
            errorLiveData.value = it
        }
        // The launched job is added to jobs alongside the other requests this model starts.
        jobs += launchIO {
            var result: List<LeaveMsgListBean>? = null
            var error: String? = null
            try {
                // Any exception here, including a network failure, a null body or a parse failure,
                // falls to the catch and becomes an error message.
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    // When status matches tokenLoseStatusValue, TokenLose is posted and the branch
                    // below sets neither result nor error. If the status field is missing and
                    // tokenLoseStatusValue is null, both are null and nothing is set either.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString", dataString)
                        // Blank data is treated as an empty list, so the observers stop their
                        // spinners.
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            // fastjson parses the data string as a JSON array into a list of
                            // LeaveMsgListBean.
                            result = JSON.parseArray(dataString, LeaveMsgListBean::class.java)
                        } else {
                            result = emptyList()
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    // A non-2xx reply is wrapped in HttpException so that ExceptionHandle gives it
                    // the same kind of message as a thrown exception.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // Deliver the outcome on the UI thread
            launchUI {
                // At most one of result and error is ever set, so one LiveData fires at most; when
                // both stay null (a lost token) neither msgListLiveData nor errorLiveData changes.
                // The setValue calls inside the callbacks need the main thread, which is why
                // delivery runs in launchUI.
                result?.let { wrapper.onSuccess(it) }
                error?.let { wrapper.onError(it) }
            }.join()
        }
    }

    /**
     * Fetches a single record by id from help/findById and accepts only objectStyle, throwing
     * IllegalArgumentException if it is missing.
     */
    fun findListById(id:Int) {
        val style = Settings.objectStyle()
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<LeaveMsgListBean>()
        wrapper.url = "help/findById"
        wrapper.method = Method.POST
        wrapper.body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id)))
        wrapper.onSuccess = {
            msgDetailLiveData.value = it
        }
        wrapper.onError = {
            errorLiveData.value = it
        }
        jobs += launchIO {
            var result: LeaveMsgListBean? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    // Only logs here; unlike the paged request, TokenLose is posted in the status
                    // chain below.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                    }
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", dataString)
                        // Blank data leaves result null, so no callback fires and
                        // msgDetailLiveData keeps its previous value, unlike the paged request,
                        // which delivers an empty list.
                        result = if (dataString.isNotEmpty()) JSON.parseObject(dataString, LeaveMsgListBean::class.java) else null
                    } else if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // Deliver the outcome on the UI thread
            launchUI {
                // If the token was lost or the data was blank, both values are null and neither
                // LiveData changes.
                result?.let { wrapper.onSuccess(it) }
                error?.let { wrapper.onError(it) }
            }.join()
        }
    }
}
