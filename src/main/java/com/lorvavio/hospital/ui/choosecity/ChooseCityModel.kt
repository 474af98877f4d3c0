/*
 * Fetches the city list from the "city/list" endpoint and publishes either the parsed entries or
 * an error message through two LiveData fields. getCityList picks a JsonStyle from Settings and
 * hands it to requestCityList. requestCityList builds a NetWrapper whose callbacks write the
 * LiveData, then runs the POST on an IO coroutine, reading the status, data and message fields
 * that the style names. It then switches to a UI coroutine to fire the callbacks, and the
 * resulting Job is added to the base class's jobs.
 */
package com.lorvavio.hospital.ui.choosecity

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.chooseCity.ChooseCityEntity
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
import kotlinx.coroutines.Job
import retrofit2.HttpException

class ChooseCityModel : BaseViewModel() {

    /**
     * Set only when the status matches successStatusValue and the data field is non-empty; an
     * empty data field leaves it untouched.
     */
    val expertListLiveData by lazy { MutableLiveData<List<ChooseCityEntity>>() }
    /**
     * Receives either the server's message field or the message ExceptionHandle produces for an
     * HTTP or thrown failure.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getCityList() {
        RequestData.token = Token.token
        val job: Job
        // The array style takes precedence; the object style is the fallback.
        if (Settings.arrayStyle() == null) {
            // If both styles are null, the exception is thrown on the caller's thread before any
            // coroutine starts.
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
            }
            Log.d("httpBaseList", "2")
            job = requestCityList(Settings.objectStyle())
        } else {
            Log.d("httpBaseList", "3")
            job = requestCityList(Settings.arrayStyle())
        }
        jobs += job
    }

    private fun requestCityList(style: JsonStyle?): Job {
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http\u8bf7\u6c42\u89e3\u6790\u6210\u6307\u5b9a\u7684\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6307\u5b9aJsonStyle!!!")
        }
        val wrapper = NetWrapper<List<ChooseCityEntity>>()
        wrapper.url = "city/list"
        wrapper.method = Method.POST
        // No parameters are added here, so the body carries only what getParamJava puts into the
        // empty map.
        wrapper.body = toJsonString(DecodeMap1.getParamJava(LinkedHashMap<String, Any>()))
        wrapper.onSuccess = {
            expertListLiveData.value = it
        }
        wrapper.onError = {
            errorLiveData.value = it
        }
        return launchIO {
            // At most one of result and error ends up non-null, because result is assigned as the
            // last step of its branch and any exception leaves it null.
            var result: List<ChooseCityEntity>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    // A null body or malformed JSON throws here and is turned into an error
                    // message by the catch below.
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    // This check runs after the token-lose check, so a status equal to
                    // tokenLoseStatusValue posts TokenLose and skips the message branch; neither
                    // callback fires in that case.
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            result = JSON.parseArray(dataString, ChooseCityEntity::class.java)
                        } else {
                            result = null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    // Non-2xx responses are wrapped in HttpException so they get the same message
                    // handling as thrown errors.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // Deliver the outcome on the UI thread and wait for it.
            launchUI {
                // The captured vars are copied into vals so the null checks can smart-cast them.
                val data = result
                if (data != null) {
                    wrapper.onSuccess(data)
                }
                val message = error
                if (message != null) {
                    wrapper.onError(message)
                }
            }.join()
        }
    }
}
