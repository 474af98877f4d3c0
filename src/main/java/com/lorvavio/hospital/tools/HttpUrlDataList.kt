/*
 * Sends the request held in a NetWrapper through HTTP.execute and parses the JSON reply into a
 * list of T. When the style defines a token-loss code, it posts TokenLose on RxBus if errcode
 * matches. It then reads the object under the style's data field and parses its "data_list" array.
 * The list or an error message is collected first, and only after the try block are the wrapper
 * callbacks run inside launchUI, which is joined.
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
 * T is reified, so the function is inline, which lets T::class.java reach fastjson's parseArray.
 */
suspend inline fun <reified T> fetchDataList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var tagetList: List<T>? = null
    var error: String? = null
    try {
        val method = wrapper.method
        val url = wrapper.url
        // A null body throws here; the catch below turns it into an onError message.
        val body = wrapper.body!!
        val rsp = HTTP.execute(method, url, body)
        val json: String
        if (rsp.isSuccessful) {
            json = rsp.body()!!.string()
            val content = json.trim().toJsonObject()
            /** 后台要求重新登录时，通过RxBus发出TokenLose通知给APP */
            if (null != style.tokenLoseStatusValue) {
                val status = content.getString("errcode")
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5"
                )
                // Posting TokenLose does not stop processing, so the success or failure branch
                // below still runs.
                if(status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            val success = content.getBoolean("success")
            if (success) {
                /**
                 * 先取出data对象，再从中取出data_list，逐层解析。
                 */
                //这里是拿到了data的内容
                var dataJsonString =content.getString(style.dataName)
                val data = dataJsonString.trim().toJsonObject()
                //这里是拿到了data_list的内容
                val dataList =data.getString("data_list")
                // An empty data_list string leaves both tagetList and error null, so neither
                // callback fires.
                if (dataList.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    val dataListString =data.getString("data_list")
                    tagetList=JSON.parseArray(dataListString, T::class.java)
                } else {
                    tagetList= null
                }
            } else {
                // When success is false, the text under the style's message field becomes the
                // error.
                error= content.getString(style.messageName)
            }
        } else {
            //请求失败，参数示例 404
            val exception = ExceptionHandle.handleException(HttpException(rsp))
            error= exception.msg
        }
    } catch (e: Exception) {
        //无网络，解析异常
        val exception = ExceptionHandle.handleException(e)
        error= exception.msg
    }

    // Both callbacks run on the UI side, and join suspends the caller until they finish.
    launchUI{
        tagetList?.let {wrapper.onSuccess.invoke(it) }
        error?.let {wrapper.onError.invoke(it) }
    }.join()
}
