/*
 * Android ViewModel that loads province, city and county lists for an address picker and saves the
 * chosen address, reporting each result through LiveData that the UI observes. Each list request
 * posts a JSON body built by DecodeMap1.getParamNet, re-parses the response's data field with
 * fastjson into model objects and sets the matching LiveData. Failures of all three list requests
 * go to one shared errorLiveData. Saving the address uses a different request helper and parameter
 * builder, and has its own success and failure LiveData.
 */
package com.lorvavio.hospital.address

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.lorvavio.hospital.tools.httpBaseObjectBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.zr.addressselector.model.City
import com.zr.addressselector.model.County
import com.zr.addressselector.model.Province

class AddressModel : BaseViewModel() {

    /**
     * Lazy, so each LiveData is created on first access and then shared by observers and setters.
     */
    val provinceLiveData by lazy {
        MutableLiveData<List<Province>>()
    }

    val cityLivaData by lazy {
        MutableLiveData<List<City>>()
    }

    val districtLiveData by lazy {
        MutableLiveData<List<County>>()
    }

    //请求失败
    val errorLiveData by lazy {
        MutableLiveData<String>()
    }
    //修改地址成功
    val modifyAddressLiveData by lazy {
        MutableLiveData<String>()
    }

    //修改地址失败
    val modifyErrorLiveData by lazy {
        MutableLiveData<String>()
    }

    fun getProvinceList(area_id: String) {
        httpBaseObjectBody<List<Province>> {
            url = "https://api.hospital.example/district/provincelist"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamNet(mutableMapOf<String, Any>()))
            // The data field is turned back into text and parsed as a JSON array of Province, then
            // published with setValue.
            onSuccess = {
                val data = JSON.parseArray(it.data.toString(), Province::class.java)
                provinceLiveData.value = data
            }
            // The city and county requests report into this same LiveData, so the message alone
            // does not show which level failed.
            onError={
                errorLiveData.value = it
            }
        }
    }

    fun getCityList(pro_id: String) {
        httpBaseObjectBody<List<City>> {
            url = "https://api.hospital.example/district/citylist"
            method = Method.POST
            // Sends only the selected province id; the result fills cityLivaData.
            body = toJsonString(DecodeMap1.getParamNet(mutableMapOf("pro_id" to pro_id)))
            onSuccess = {
                val data = JSON.parseArray(it.data.toString(), City::class.java)
                cityLivaData.value = data
            }
            onError={
                errorLiveData.value = it
            }
        }
    }

    fun getCountyList(city_id: String) {
        httpBaseObjectBody<List<County>> {
            url = "https://api.hospital.example/district/countylist"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamNet(mutableMapOf("city_id" to city_id)))
            onSuccess = {
                val data = JSON.parseArray(it.data.toString(), County::class.java)
                districtLiveData.value = data
            }

            onError={
                errorLiveData.value = it
            }
        }
    }

    //修改用户联系信息
    fun modifyUserInfo(proId: String, proName: String, cityId: String, cityName: String, countyId: String, countyName: String,identityId: Int) {
        // Uses a relative url and getParamJava, unlike the three list requests above.
        httpBaseObject1Body<String> {
            url = "user/updateUserDetails"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(
                mutableMapOf(
                    "cityId" to cityId, "cityName" to cityName,
                    "countyId" to countyId, "countyName" to countyName,
                    "proId" to proId, "proName" to proName,"identityId" to identityId
                )
            ))
            // Publishes the response's msg text, not its data.
            onSuccess = {
                modifyAddressLiveData.value = it.msg
            }

            // Empties the jobs collection inherited from BaseViewModel before the failure message
            // is published.
            onError = {
                this@AddressModel.jobs.clear()
                modifyErrorLiveData.value = it
            }
        }
    }

}
