/*
 * Sends a keyword search as a POST to "elastic/queryIndexByKeyword" on an IO coroutine. It
 * publishes either a parsed GlobalSearchEntity to searchResultLiveData or a message to
 * errorLiveData. queryIndexByKeyword first builds a NetWrapper whose callbacks write those
 * LiveData values. The IO job then sorts the response by the status field named in
 * Settings.objectStyle() and passes the outcome to the callbacks inside launchUI. Each job is
 * added to jobs.
 */
package com.lorvavio.hospital.search

import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1.getParamJava
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

class SearchResultModel : BaseViewModel() {

    /**
     * Receives the server's message field for a non-success status, or the ExceptionHandle msg for
     * an HTTP failure or a thrown exception.
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Set only when the status equals successStatusValue and the data field is non-empty.
     */
    val searchResultLiveData :MutableLiveData<GlobalSearchEntity> by lazy { MutableLiveData<GlobalSearchEntity>() }

    fun queryIndexByKeyword(keyword:String,paramType:Int,pageSize:Int,pageNum:Int){
        val style = Settings.objectStyle()
        RequestData.token = Token.token
        // The token is copied before this check, but a null style still throws on the caller's
        // thread before any request starts.
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<GlobalSearchEntity>().apply {
            url = "elastic/queryIndexByKeyword"
            method = Method.POST
            body = getParamJava(mutableMapOf("keyword" to keyword,"paramType" to paramType,"pageSize" to pageSize,"pageNum" to pageNum)).toJsonString()
            // Both callbacks assign LiveData.value, so they have to run on the main thread. They
            // are only invoked from the launchUI block below.
            onSuccess = {
                searchResultLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }

        jobs += launchIO {
            var result: GlobalSearchEntity? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    // A null response body makes the !! throw. The catch then turns it into an
                    // error message.
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4")
                    }
                    // There are three outcomes. A success status parses the data. A token-lost
                    // status posts TokenLose and sets neither result nor error, so no LiveData
                    // changes. Any other status uses the message field as the error.
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", dataString)
                        // An empty data string leaves result null, so a successful reply with no
                        // data updates nothing.
                        result = if (dataString.isNotEmpty()) JSON.parseObject(dataString, GlobalSearchEntity::class.java) else null
                    } else if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                // Any exception, including one from JSON parsing, is converted into a message by
                // ExceptionHandle.
                error = ExceptionHandle.handleException(e).msg
            }
            // deliver the outcome on the main thread
            launchUI {
                // result is assigned last in its branch, and error is set only on other paths. At
                // most one is non-null, so at most one callback fires.
                result?.let { wrapper.onSuccess(it) }
                error?.let { wrapper.onError(it) }
            }.join()
        }
    }

}
