/*
 * Checks whether a city appears in the server's city list and reports the outcome through two
 * LiveData streams. isCityInclude posts to "city/list" with an empty parameter map and scans the
 * returned array for an entry whose trimmed "cityName" equals the given city. On a match,
 * includeCityLiveData receives the city. If no entry matches or the request fails, errorLiveData
 * receives a message instead, so an observer of both streams gets one of the two for each call.
 */
package com.lorvavio.hospital.ui.splash

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.lorvavio.hospital.tools.httpBaseBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class SplashModel : BaseViewModel() {
    val errorLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val includeCityLiveData by lazy {
        MutableLiveData<String>()
    }

    fun isCityInclude(city: String) {
        httpBaseBody<JSONArray> {
            url = "city/list"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = { cityData: JSONArray ->
                val size = cityData.size
                var isContain = false
                for (i in 0 until size) {
                    val cityName = cityData.getJSONObject(i).getString("cityName")
                    // Only the server name is trimmed, so a caller's city with surrounding spaces
                    // never matches, and the comparison is case-sensitive.
                    if (city == cityName.trim()) {
                        isContain = true
                        break
                    }
                }
                if (isContain) {
                    includeCityLiveData.value = city
                } else {
                    errorLiveData.value = "您所在的城市:$city 尚未进驻专家, 已为您切换到全国"
                }

            }
            onError = { msg: String ->
                errorLiveData.value = msg
            }
        }
    }

}
