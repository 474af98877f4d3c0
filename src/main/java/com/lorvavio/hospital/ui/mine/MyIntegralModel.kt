/*
 * Fetches a user's point summary and paged point income and expenditure records with POST
 * requests, and publishes each result into its own LiveData for observers. Every request is added
 * to the inherited jobs collection. All three calls report failures into one shared errorLiveData,
 * so an error value alone does not show which request failed.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.IntegralExpendEntity
import com.lorvavio.hospital.entity.IntegralIncomeEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1.getParamJava
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject

class MyIntegralModel : BaseViewModel(){
    val integralLiveData: MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }

    val integralInComeListData: MutableLiveData<List<IntegralIncomeEntity>> by lazy { MutableLiveData<List<IntegralIncomeEntity>>() }

    val integralExpendListData: MutableLiveData<List<IntegralExpendEntity>> by lazy { MutableLiveData<List<IntegralExpendEntity>>() }
    /**
     * 失败信息
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 获取积分详细信息
     */
    fun getIntegralData() {
        jobs += httpBody<String> {
            url = "user/getUserPoint"
            method = Method.POST

            // An empty parameter map is still passed through getParamJava before serialization, as
            // the list requests do.
            body = getParamJava(mutableMapOf<String, Any>()).toJsonString()

            // The raw response string is parsed with org.json, which throws JSONException if the
            // body is not a valid JSON object.
            onSuccess = {
                integralLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
    /**
     * 获取积分收入列表信息
     */
    fun getIntegralIncomeListData(pageNum:Int,pageSize:Int,type:Int) {
        jobs += httpBaseListBody<IntegralIncomeEntity> {
                url = "user/getPointDetail"
                method = Method.POST
                // Both list requests post the same keys to the same URL, so the caller-supplied
                // type is the only request field that can tell income from expenditure.
                body = getParamJava(mutableMapOf(
                    "pageNum" to pageNum,
                    "pageSize" to pageSize,
                    "type" to type
                )).toJsonString()
                onSuccess = {
                    integralInComeListData.value = it
                }
                onError = {
                    errorLiveData.value = it
                }
        }
    }
    /**
     * 获取积分支出列表信息
     */
    fun getIntegralExpendListData(pageNum:Int,pageSize:Int,type:Int) {
        // Unlike the income request, this one sets an explicit response format: status from
        // "code", payload from "data", message from "msg", "1" meaning success and "-555" meaning
        // a lost token.
        jobs += httpBaseListBody<IntegralExpendEntity>(JsonStyle().apply {
            statusName = "code"
            dataName = "data"
            messageName = "msg"
            successStatusValue = "1"
            tokenLoseStatusValue = "-555"
        }) {
            url = "user/getPointDetail"
            method = Method.POST

            body = getParamJava(mutableMapOf("pageNum" to pageNum,
                "pageSize" to pageSize,"type" to type)).toJsonString()

            // Each page replaces the previous value instead of appending, so any joining of pages
            // is left to the observer.
            onSuccess = {
                integralExpendListData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
