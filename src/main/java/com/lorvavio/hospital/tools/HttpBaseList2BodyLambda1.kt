/*
 * Runs the request the wrapper describes, parses the reply as JSON and passes either a list of T
 * or an error message to the wrapper's callbacks through launchUI. Field names come from
 * jsonStyle. An errcode equal to its token-lose value also posts a TokenLose event on RxBus.
 */
package com.lorvavio.hospital.tools

import android.util.Log
import com.alibaba.fastjson.JSON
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
 * Must be inline with a reified T so that T::class.java can name the element class for fastjson.
 */
suspend inline fun <reified T> httpBaseList2BodyLambda1(wrapper: NetWrapper<Any>, jsonStyle: JsonStyle) {

    var result: List<T>? = null
    var message: String? = null
    try {

        val response =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)


        if (response.isSuccessful) {

            val jsonResult = (response.body()!!.string().trim().toJsonObject())

            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= ${jsonResult.getString("errcode")}       5"
                )
                // Posting TokenLose does not end processing, so the success or error path still
                // runs afterwards.
                if (jsonResult.getString("errcode") == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (jsonResult.getBoolean(("success"))) {
                val datasJson = jsonResult.getString((jsonStyle.dataName)).trim().toJsonObject()
                // An empty data_list string leaves result null, so a successful reply with no rows
                // reaches neither callback.
                if (datasJson.getString("data_list").length > 0) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(datasJson.getString("data_list"), T::class.java)
                }
            } else {
                message = jsonResult.getString((jsonStyle.messageName))
            }
        } else {
            message = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        message = ExceptionHandle.handleException(e).msg
    }

    // Joining makes this suspend call return only after the callbacks have run.
    launchUI {

        result?.let {
            wrapper.onSuccess.invoke(it)
        }


        message?.let {
            wrapper.onError.invoke(it)
        }

    }.join()

}
