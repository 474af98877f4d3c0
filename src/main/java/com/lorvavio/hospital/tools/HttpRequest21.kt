/*
 * Same request flow as httpRequest20, but the body is read as a generic JSON object. On success,
 * the data_list array is taken from the object held under style.dataName and parsed into elements
 * of the reified type parameter Any. On failure, the message is read from the field named by
 * style.messageName. Non-2xx statuses and thrown exceptions go through ExceptionHandle. Callbacks
 * then run on the UI coroutine, and the function waits for them.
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

/*
 *
 * 风    格：新风格，返回List<Bean>
 * 返回格式：
 *      {
 *          ……
 *          success:true,
 *          data:{
 *                  data_list:[]
 *              }
 *      }
 * 数    据：先根据success字段判断是否加载成功，如果加载成功，再将data_list数据列表转换为List<Bean>
 */

suspend inline fun <reified Any> NetWrapper<List<Any>>.httpRequest21(style: JsonStyle){
    var mData: List<Any>? = null
    var error: String? = null

    try {
        val response = HTTP.execute(method,url,body!!)
        if(response.isSuccessful){
            val  json = response.body()!!.string().trim()
            val obj = json.toJsonObject()
            //检查token是否失效
            if(style.tokenLoseStatusValue != null){
                val tokenLose  = style.tokenLoseStatusValue
                // errcode is read as text and compared with tokenLoseStatusValue using ==, so the
                // two must match as strings.
                val status = obj.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+tokenLose+"    status= "+status+"       5")
                if(status ==tokenLose){
                    RxBus.BUS.post(TokenLose())
                }
            }
            val flag = obj.getBoolean("success")
            if(flag){
                //获取二级数据data
               var data = obj.getString(style.dataName)
               val subObjec = data.trim().toJsonObject()
               val arr = subObjec.getString("data_list")
                // An empty array still has length 2 as "[]", so it gives an empty list; only
                // zero-length text leaves mData null, and with error also null no callback runs.
                if(arr.length>0){
               val subArr = "data_list"
               Log.d("httpBaseList","5")
               mData = JSON.parseArray(subObjec.getString(subArr),Any::class.java)
                }else{
                    mData= null
                }
            }else{
                //请求失败，获取失败原因
                error = obj.getString(style.messageName)
            }
        }else{
            //请求失败
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e: Exception){
        //请求失败
        error = ExceptionHandle.handleException(e).msg
    }

    //请求完成
    launchUI{
        // mData and error are never both set, so exactly one or neither callback fires.
        mData?.let { onSuccess.invoke(it) }
        error?.let { onError.invoke(it) }
    }.join()
}
