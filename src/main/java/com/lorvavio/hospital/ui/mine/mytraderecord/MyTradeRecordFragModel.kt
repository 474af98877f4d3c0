/*
 * Fetches one page of the user's trade records over HTTP and publishes the outcome to LiveData.
 * getTradeRecordList picks a JsonStyle from Settings, builds a POST body from the filter and
 * paging values, and runs the request on an IO coroutine. The reply is checked for a token-loss
 * code, a success flag and a nested data_list. The parsed list or an error message then reaches
 * tradeLiveData or errorLiveData on the main thread through the wrapper's callbacks. The coroutine
 * job is added to the inherited jobs list.
 */
package com.lorvavio.hospital.ui.mine.mytraderecord

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.TradeRecordEntity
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

class MyTradeRecordFragModel : BaseViewModel() {

    val  tradeLiveData : MutableLiveData<List<TradeRecordEntity>> by lazy { MutableLiveData<List<TradeRecordEntity>>() }

    /**
     * Receives either the server's message text or the message produced by ExceptionHandle for
     * HTTP failures and exceptions.
     */
    val  errorLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * type is sent as pay_purpose. The account, payment mode and client filters are always sent as
     * -1.
     */
    fun getTradeRecordList(type : Int, pageIndex : Int, pageSize : Int) {
        val jobList = this.jobs
        RequestData.token = Token.token

        // 优先使用数组格式，没有时再用对象格式
        val style : JsonStyle?
        if (Settings.arrayStyle() == null) {
            // If neither style is configured, the call fails immediately, before any request is
            // built.
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            Log.d("httpBaseList", "2")
            style = Settings.objectStyle()
        } else {
            Log.d("httpBaseList", "3")
            style = Settings.arrayStyle()
        }
        RequestData.token = Token.token
        // After this guard, style is non-null for the coroutine below.
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }

        val http = NetWrapper<List<TradeRecordEntity>>()
        http.url = "https://api.example/account/readorderlist"
        http.method = Method.POST
        http.body = toJsonString(DecodeMap1.getParamNet(mutableMapOf(
                "acc_type" to -1,
                "pay_mode" to -1,
                "client_type" to -1,
                "pay_purpose" to type,
                "uid" to SharedPreferencesUser.getInstance().getUser(MyApp.appCtx).guuid,
                "page_size" to pageSize,
                "page_index" to pageIndex
        )))

        http.onSuccess = {
            tradeLiveData.value = it
        }

        http.onError = {
            errorLiveData.value = it
        }

        val job = launchIO {
            var result : List<TradeRecordEntity>? = null
            var error : String? = null
            try {
                // body is never null here, because it is assigned above before the job starts.
                val response = HTTP.execute(http.method, http.url, http.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    // A token-loss status only posts a TokenLose event; parsing of the same reply
                    // continues afterwards.
                    if (style.tokenLoseStatusValue != null) {
                        val tokenLoseStatusValue = style.tokenLoseStatusValue
                        val status = json.getString("errcode")
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (json.getBoolean("success")) {
                        val dataObject = json.getString(style.dataName).trim().toJsonObject()
                        // An empty data_list leaves result null. So a successful reply with no
                        // records updates neither LiveData.
                        if (dataObject.getString("data_list").isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            result = JSON.parseArray(dataObject.getString("data_list"), TradeRecordEntity::class.java)
                        } else {
                            result = null
                        }
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    // A non-2xx response is wrapped in HttpException so it gets the same message
                    // handling as thrown errors.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e : Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // 回到主线程分发结果
            launchUI {
                // At most one of result and error is set, so at most one callback runs; join keeps
                // the IO job alive until delivery finishes.
                result?.let { http.onSuccess(it) }
                error?.let { http.onError(it) }
            }.join()
        }

        jobList.add(job)
    }

}
