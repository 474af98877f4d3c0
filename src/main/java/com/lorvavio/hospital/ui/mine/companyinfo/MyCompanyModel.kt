/*
 * Fetches the company information with a POST to user/findCompanyInfo and publishes it through
 * companyLiveData, or an error message through errorLiveData. findCompanyInfo builds a NetWrapper
 * holding the request and both callbacks, then runs the call on an IO coroutine tracked in jobs.
 * It reads the status, data and message fields named by the configured object style, then passes
 * the result or error to the callbacks on the UI coroutine.
 */
package com.lorvavio.hospital.ui.mine.companyinfo

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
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

class MyCompanyModel : BaseViewModel() {
    val companyLiveData: MutableLiveData<CompanyInfoBean> by lazy { MutableLiveData<CompanyInfoBean>() }
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    fun findCompanyInfo() {
        val style = Settings.objectStyle()
        // The current Token.token is stored in RequestData before the style check and before any
        // request is sent.
        RequestData.token = Token.token
        // Without an object style the status, data and message field names are unknown, so the
        // method throws here before any coroutine starts.
        if (style == null) {
            throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
        }
        val wrapper = NetWrapper<CompanyInfoBean>().apply {
            url = "user/findCompanyInfo"
            method = Method.POST
            // The body is an empty parameter map run through DecodeMap1.getParamJava and
            // serialised to JSON.
            body = toJsonString(DecodeMap1.getParamJava(LinkedHashMap<String, Any>()))
            onSuccess = { companyLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
        jobs += launchIO {
            var result: CompanyInfoBean? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                    }
                    // Only the status field decides the branch, even when the HTTP response itself
                    // was successful.
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", dataString)
                        // A blank data field leaves result null, so a successful call with no data
                        // triggers neither callback.
                        result = if (dataString.isNotEmpty()) JSON.parseObject(dataString, CompanyInfoBean::class.java) else null
                    } else if (status == style.tokenLoseStatusValue) {
                        // A token-lost status posts a TokenLose event instead of an error, so
                        // errorLiveData is not updated.
                        RxBus.BUS.post(TokenLose())
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    // Non-2xx responses are turned into a readable message by ExceptionHandle, the
                    // same path as thrown exceptions.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // deliver the outcome on the main thread
            launchUI {
                // Each branch sets at most one of result and error, so at most one callback runs.
                result?.let { wrapper.onSuccess(it) }
                error?.let { wrapper.onError(it) }
            }.join()
        }
    }
}
