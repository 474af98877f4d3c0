/*
 * Sends the request described by the NetWrapper, parses the JSON reply into a list of
 * DetailReplayEntity, and reports the outcome to the wrapper on the UI side. The JsonStyle gives
 * the field names and the status values that mark success or token loss. Results are gathered into
 * two local variables first, and at most one callback fires per call.
 */
package com.lorvavio.hospital.ui.home.detail

import com.lorvavio.hospital.entity.DetailReplayEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

class ExpertTalkDetailModelGetMessageInlined4(private val wrapper:NetWrapper<List<DetailReplayEntity>>,private val style:JsonStyle){
    suspend operator fun invoke() {
        var data: List<DetailReplayEntity>? = null
        var error: String? = null
        try {
            // A null wrapper.body throws here; the catch below turns that into an onError message.
            val response = HTTP.execute(
                method = wrapper.method,
                url = wrapper.url,
                body = wrapper.body!!
            )
            if (response.isSuccessful) {
                val result = response.body()!!.string()
                val jsonObj = (result.trim().toJsonObject())

                //status check
                val status = jsonObj.getString(style.statusName)
                // Token loss is only checked when the style defines a value for it. The bus post
                // happens before the success check.
                if(style.tokenLoseStatusValue != null){
                    android.util.Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                    if(status == style.tokenLoseStatusValue){
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (status == style.successStatusValue) {
                    //成功

                    val dataJson = jsonObj.getString(style.dataName)
                    val dataString: kotlin.String = dataJson.trim()

                    android.util.Log.d("httpBaseList", "4")

                    android.util.Log.d("httpBasedataString", dataString)
                    // An empty or blank data field leaves data null, so a successful reply with no
                    // payload fires neither callback.
                    data = if (dataString.length > 0) {
                        android.util.Log.d("httpBaseList", "5")
                        com.alibaba.fastjson.JSON.parseArray(
                            dataString,
                            DetailReplayEntity::class.java
                        )
                    } else {
                        null
                    }

                } else {
                    // A token-lose status sets neither data nor error, so only the bus event
                    // reports it.
                    if(status != style.tokenLoseStatusValue){
                        android.util.Log.d("httpBaseList", "7")
                        error = jsonObj.getString(style.messageName)
                    }
                }

            }else{
                // For a non-2xx response, ExceptionHandle builds the message instead of the body.
                error = com.pridanix.ktea.net.http.ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = com.pridanix.ktea.net.http.ExceptionHandle.handleException(e).msg
        }


        // Both callbacks run inside launchUI, and join keeps invoke suspended until they finish.
        launchUI {
            data?.let {
                wrapper.onSuccess(it)
            }
            error?.let {
                wrapper.onError(it)
            }
        }.join()
    }
}
