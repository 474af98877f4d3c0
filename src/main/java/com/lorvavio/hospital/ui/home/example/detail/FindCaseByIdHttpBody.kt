/*
 * Runs the request held in a NetWrapper and hands one ExampleDetailEntity or an error text to its
 * callbacks. The JsonStyle gives the field names for the status, data and message in the reply's
 * JSON, and the values that mean success or a lost token.
 */
package com.lorvavio.hospital.ui.home.example.detail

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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

public suspend fun findCaseByIdHttpBody(wrapper: NetWrapper<ExampleDetailEntity>, style: JsonStyle) {

    var result: ExampleDetailEntity? = null
    var error: String? = null
    try {
        // If body is null, the !! throws here, and the catch below turns that into an error
        // message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val data = response.body()!!.string()
            val json: JSONObject = data.trim().toJsonObject()
            var status: String? = null
            status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= ${status}" + "       4")
            }
            // Example: if the status equals successStatusValue, the data field is parsed. If it
            // equals tokenLoseStatusValue, only a TokenLose event is posted and neither callback
            // runs. Any other status sends the message field to onError.
            if (status == style.successStatusValue) {
                val result1 = json.getString(style.dataName)
                val dataString: String = result1.trim()  //去掉空格
                Log.d("httpBasedataString", dataString)
                //字符串是否存在值
                result =
                        if (dataString.isNotEmpty()) {
                            JSON.parseObject(dataString, ExampleDetailEntity::class.java)
                        } else {
                            // A blank data field leaves both result and error null, so no callback
                            // fires.
                            null
                        }
            } else {
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
                else
                    error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException((HttpException(response))).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    //这里面是处理网络返回的结果
    val launch = launchUI {
        //如果返回成功
        if (null != result) {
            // The !! is needed because a captured var cannot be smart-cast inside the lambda.
            wrapper.onSuccess(result!!)
        }
        //如果请求失败了
        error?.apply {
            wrapper.onError(this)
        }
    }
    // Waiting here means the caller resumes only after the callbacks have run.
    launch.join()
}
