/*
 * Fetches one page of sign-in history from the server and publishes the outcome to two LiveData
 * fields. findSignList picks a JsonStyle from Settings and builds a NetWrapper whose onSuccess and
 * onError callbacks write to those fields. It then runs the POST inside launchIO, and reads the
 * response through the style's field names to get either a SignHisBean list or an error message.
 * The matching callback is invoked inside launchUI, and the job is added to the inherited jobs.
 */
package com.lorvavio.hospital.ui.singin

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

class MySignInViewModel : BaseViewModel() {
    /**
     * Receives error messages from failed requests; lazy, so it is created on first access.
     */
    val errorLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * Receives each successfully parsed page of history records.
     */
    val signHisListLiveData: MutableLiveData<List<SignHisBean>> by lazy {
        MutableLiveData<List<SignHisBean>>()
    }



    /**
     * Throws IllegalArgumentException before any request when Settings gives neither an array
     * style nor an object style.
     */
    fun findSignList(pageSize:Int,pageNum:Int) {
        val jobs = this.jobs
        RequestData.token = Token.token
        // The array style is preferred; the object style is the fallback
        val style: JsonStyle?
        if (Settings.arrayStyle() == null) {
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
            }
            Log.d("httpBaseList", "2")
            style = Settings.objectStyle()
        } else {
            Log.d("httpBaseList", "3")
            style = Settings.arrayStyle()
        }
        RequestData.token = Token.token
        // This re-check narrows style to non-null so the coroutine below can read its field names
        // directly.
        if (style == null) {
            throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
        }
        val wrapper = NetWrapper<List<SignHisBean>>()
        wrapper.apply {
            url = "user/findSignList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { signHisListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
        val job = launchIO {
            var result: List<SignHisBean>? = null
            var error: String? = null
            try {
                // The body is never null here because it was assigned in the apply block above.
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    // The token-loss check runs before the success check, and a matching status
                    // posts TokenLose on RxBus. Because of the else-if below, a token-loss status
                    // sets no error.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        // A success status with empty data leaves both result and error null, so
                        // neither callback fires.
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            result = JSON.parseArray(dataString, SignHisBean::class.java)
                        } else {
                            result = null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    // Non-successful HTTP responses are wrapped in HttpException so
                    // ExceptionHandle produces their message.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                // Any thrown exception, including a parse failure or a null body, becomes an error
                // message instead of crashing the coroutine.
                error = ExceptionHandle.handleException(e).msg
            }
            // The callbacks run inside launchUI, and join makes the IO job wait for them to
            // finish.
            launchUI {
                result?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
        // Adds the job to the inherited jobs collection.
        jobs += job
    }



}
