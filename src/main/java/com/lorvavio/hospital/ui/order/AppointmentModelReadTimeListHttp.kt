/*
 * Runs one HTTP request described by the wrapper and turns the JSON reply into either a list of
 * ProduceTimeEntity or an error message. It then hands that outcome to the wrapper's callbacks
 * through launchUI. The style supplies the token-loss status value and the names of the data and
 * message fields.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

internal class AppointmentModelReadTimeListHttp(
        private val wrapper: NetWrapper<List<ProduceTimeEntity>>,
        private val style: JsonStyle) {
    suspend fun run() {
        var s: List<ProduceTimeEntity>? = null
        var e: String? = null
        try {
            // The wrapper's body must not be null. Any exception thrown here or while parsing
            // falls to the catch and becomes an error message.
            val getResponse = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (getResponse.isSuccessful) {
                val json = getResponse.body()!!.string().trim().toJsonObject()
                // The token-loss check runs only when the style sets a value. It comes before the
                // success flag is read, so the event is also posted for unsuccessful replies.
                if (style.tokenLoseStatusValue != null) {
                    val status = json.getString("errcode")
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       " + 5.toString())
                    // 状态码等于登录失效值时广播 TokenLose
                    if (status == style.tokenLoseStatusValue)RxBus.BUS.post(TokenLose())
                }
                if (json.getBoolean("success")) {
                    // The data field holds a JSON string that is parsed a second time, and its
                    // data_list is the array to read.
                    val dataObject = json.getString(style.dataName).trim().toJsonObject()
                    val d = dataObject.getString("data_list")
                    // An empty data_list leaves both results null, so neither callback fires.
                    when (d.length > 0) {
                        true -> {
                            Log.d("httpBaseList", 5.toString())
                            s = JSON.parseArray(dataObject.getString("data_list"), ProduceTimeEntity::class.java)
                            e = null
                        }
                        else -> {
                            s = null
                            e = null
                        }
                    }
                } else {
                    s = null
                    e = json.getString(style.messageName)
                }
            } else {
                s = null
                e = ExceptionHandle.handleException(HttpException(getResponse)).msg
            }
        } catch (ex: Exception) {
            e = ExceptionHandle.handleException(ex).msg
        }
        // join makes run return only after the callbacks have finished on the UI side.
        val job = launchUI {
            s?.let{wrapper.onSuccess(it)}
            e?.let{wrapper.onError(it)}
        }
        job.join()
    }
}
