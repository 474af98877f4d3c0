/*
 * Fetches the user's consult list from the server and publishes it through LiveData.
 * getConsultList picks a JsonStyle and starts requestConsultList, which posts to the endpoint on a
 * background coroutine. It reads the response envelope by that style's field names, then hands
 * either a parsed list or an error message back on the UI thread. The resulting Job is added to
 * the inherited jobs collection.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.ConsultEntity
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

class  MyConsultModel : BaseViewModel() {

    /**
     * Receives the parsed list only when the status equals the success value and the data field is
     * non-empty; an empty data field updates neither LiveData.
     */
    val consultLiveData: MutableLiveData<List<ConsultEntity>> by lazy { MutableLiveData<List<ConsultEntity>>()}

    /**
     * Holds a message from the server's message field, or the text ExceptionHandle produces for a
     * non-2xx response or a thrown exception.
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>()}

    fun getConsultList(){
        RequestData.token = Token.token
        // The array style is preferred; the object style is the fallback
        val job = if (Settings.arrayStyle() == null) {
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList", "1")
                // Thrown synchronously to the caller when neither style is configured, before any
                // coroutine starts.
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            Log.d("httpBaseList", "2")
            requestConsultList(Settings.objectStyle())
        } else {
            Log.d("httpBaseList", "3")
            requestConsultList(Settings.arrayStyle())
        }
        jobs.add(job)
    }

    private fun requestConsultList(style: JsonStyle?): Job {
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        // The wrapper carries the request settings plus the success and error callbacks that later
        // write to the two LiveData fields.
        val listWrapper = NetWrapper<List<ConsultEntity>>()
        with(listWrapper){
            url = "user/getAdviceList"
            method = Method.POST
            // The body is built from an empty parameter map, so the request carries no
            // consult-specific parameters.
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>()).toJsonString()
            onSuccess = {
                consultLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
        // Request on the IO dispatcher, then deliver the outcome on the UI thread
        return launchIO {
            var result: List<ConsultEntity>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(listWrapper.method, listWrapper.url, listWrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    // A matching token-lose status is broadcast as a TokenLose event and then
                    // falls through to neither callback.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->",
                                "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        result = if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            JSON.parseArray(dataString, ConsultEntity::class.java)
                        } else {
                            null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // LiveData.value must be set on the main thread, so the callbacks are dispatched
            // there. Joining keeps the returned Job active until they have run.
            launchUI {
                result?.let { listWrapper.onSuccess(it) }
                error?.let { listWrapper.onError(it) }
            }.join()
        }
    }

}
