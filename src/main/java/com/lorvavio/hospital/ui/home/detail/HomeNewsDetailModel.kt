/*
 * Fetches one news article by id with a POST whose body is the id map turned into JSON, then reads
 * the reply using the field names and status values from the app-wide JSON style. The request runs
 * inside launchIO. The parsed entity or an error message is handed to the wrapper's onSuccess or
 * onError inside launchUI. Those callbacks publish the result through newsLiveData or
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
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

class HomeNewsDetailModel : BaseViewModel() {
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val newsLiveData: MutableLiveData<HomeNewsEntity> by lazy { MutableLiveData<HomeNewsEntity>() }

    fun getNews(id:Int) {
        val style = Settings.objectStyle()

        RequestData.token = Token.token
        // Fails before any request is sent, because the status, data and message field names below
        // all come from this style.
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<HomeNewsEntity>().apply {
            url = "article/getNews"
            method = Method.POST
            val params = mutableMapOf("id" to id)
            val paramStr = toJsonString(
                DecodeMap1.getParamJava(params)
            )
            body = paramStr
            // MutableLiveData.value may only be set from the main thread, so these callbacks are
            // invoked from the launchUI block and never from the IO block.
            onSuccess = { newsLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
        launchIO {
            var data: HomeNewsEntity? = null
            var error: String? = null
            try {
                // The body is always set above, so the non-null assertion holds. Any network or
                // parse exception in this block falls to the catch and becomes an error message.
                val body = wrapper.body!!
                val response = HTTP.execute(wrapper.method, wrapper.url, body)
                if (response.isSuccessful()) {
                    val resultData = response.body()!!.string().trim()
                    val resultJson = resultData.toJsonObject()
                    val status = resultJson.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4")
                    }
                    // The outcome depends on the status. A success value parses the data field.
                    // The token-lose value posts TokenLose on the bus and sets neither data nor
                    // error, so no callback fires. Any other value uses the message field as the
                    // error.
                    when (status) {
                        style.successStatusValue -> {
                            val dataString = resultJson.getString(style.dataName).trim()
                            Log.d("httpBasedataString", dataString)
                            // An empty data string leaves data null, so a successful reply with no
                            // data triggers no callback.
                            if (dataString.isNotEmpty()) {
                                data = JSON.parseObject(dataString, HomeNewsEntity::class.java)
                            }
                        }
                        style.tokenLoseStatusValue -> {
                            RxBus.getBUS().post(TokenLose())
                        }
                        else -> {
                            error = resultJson.getString(style.messageName)
                        }
                    }
                } else {
                    // A non-2xx response is wrapped in HttpException so the same handler produces
                    // its message.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // The data assignment is the last step in the try, so at most one of data and error is
            // non-null and at most one callback runs.
            val run = launchUI {
                data?.let {
                    wrapper.onSuccess.invoke(it)
                }
                error?.let {
                    wrapper.onError.invoke(it)
                }
            }
            // The IO coroutine waits here until the UI callbacks have finished.
            run.join()
        }
    }


}
