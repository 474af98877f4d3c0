/*
 * Follows the same request flow as the list version, but parses the data field as a single object
 * with JSON.parseObject. The token-lose status is tested only after success, as its own branch.
 * That branch posts TokenLose and leaves both data and msg null. Callbacks run inside launchUI,
 * and join makes the caller wait for them.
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

suspend fun NetWrapper<Any>.fetchJsonObject(style: JsonStyle) {
    var data: Any? = null
    var msg: String? = null
    try {
        // body!! throws when there is no body, and the catch reports that as msg.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            //这里非常重要，因为response.body 是一个流，当读取string（）后是不可以重复读取，否则会异常
            val jsonString = response.body()!!.string().trim()
            val json = jsonString.toJsonObject()
            val status = json.getString(style.statusName)

            // This non-null check only gates logging, and whether TokenLose is posted is decided
            // below.
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+ style.tokenLoseStatusValue+"    status= "+ status+"       4")
            }
            //状态等于成功值时表示数据返回正常
            if (status == style.successStatusValue) {
                // A missing data key makes trim throw on null, which the catch turns into msg.
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataStr)
                //如果dataStr中有数据，则解析我们指定的对象
                if (dataStr.isNotEmpty()) {
                    //使用fastjson解析json
                    data = JSON.parseObject(dataStr, Any::class.java)
                }

            }else if (status == style.tokenLoseStatusValue) {
                // When tokenLoseStatusValue is null, a missing status also equals it and lands
                // here, posting TokenLose instead of reading a message.
                RxBus.BUS.post(TokenLose())
            } else {
                //其他状态时取出错误信息
                msg = json.getString(style.messageName)
            }
        } else {
            //HTTP 请求失败时转换为错误信息
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    //切换到主线程回调结果
    launchUI {
        // A token-lose status or empty data leaves both values null, so neither callback fires.
        data?.let { onSuccess(data!!) }
        //有错误信息时回调 onError
        msg?.let { onError(msg!!) }
    }.join()
}
