/*
 * Fetches appointment data for the order screens: common problems, the appointment notice, product
 * schedule dates and product time slots. Each public method sets the request token, builds a POST
 * NetWrapper with a JSON body, and points onSuccess at one LiveData and onError at the shared
 * errorLiveData. It then starts the request with launchIO and adds the job to the inherited jobs
 * collection. Results arrive only through the LiveData fields, so callers observe them rather than
 * reading a return value. Every method needs a JSON style from Settings and throws
 * IllegalArgumentException on the calling thread when the style it looks for is missing.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.AppointmentDateEntity
import com.lorvavio.hospital.entity.AppointmentInfoEntity
import com.lorvavio.hospital.entity.AppointmentTimeEntity
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.lorvavio.hospital.entity.ProductDateRequestParam
import com.lorvavio.hospital.entity.ProductTimeRequestParam
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData

/**
 * Keeps no request state between calls; each call builds a fresh NetWrapper, so repeated calls run
 * as separate jobs and a later assignment overwrites the LiveData value.
 */
class AppointmentModel:BaseViewModel() {

    //常见问题
    val commonProblemLiveData by lazy { MutableLiveData<List<CommonProblemEntity>>() }
    /**
     * Receives the error string from every request in this class, so this value alone does not
     * show which call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    fun getAppointDescribe(type:String){
        // The token is set before the wrapper is built, so the request uses whatever Token.token
        // holds at call time.
        RequestData.setToken(Token.token)
        val wrapper = NetWrapper<List<CommonProblemEntity>>()
        wrapper.url = "commonConfig/findListByType"
        wrapper.method = Method.POST
        val params = mutableMapOf<String, Any>()
        params["type"] = type
        // The single type entry is passed through DecodeMap1.getParamJava and then serialized; for
        // type "a" the map handed in is {type=a}.
        wrapper.body = toJsonString(DecodeMap1.getParamJava(params))
        wrapper.onSuccess = {
            commonProblemLiveData.value = it
        }
        wrapper.onError ={
            errorLiveData.value = it
        }
        // Chooses the style: arrayStyle wins when both are set, and objectStyle is used only when
        // arrayStyle is null; in both branches httpBaseList is called.
        jobs += when {
            Settings.arrayStyle() != null -> {
                Log.d("httpBaseList","3")
                // The style is read a second time here, so this elvis throw can only fire if this
                // second read returns null.
                val style = Settings.arrayStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            Settings.objectStyle() != null -> {
                Log.d("httpBaseList","2")
                val style = Settings.objectStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            else -> {
                Log.d("httpBaseList","1")
                // With no style set, the exception is thrown on the calling thread after the token
                // has already been set, and no job is added.
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }

    //预约须知
    val noticeLiveData by lazy { MutableLiveData<AppointmentInfoEntity>() }
    fun getNotice(id:Int){
        // Unlike the list calls, only objectStyle is accepted, and the wrapper goes to
        // httpBodyData, matching the single AppointmentInfoEntity result type.
        val style = Settings.objectStyle()
        RequestData.setToken(Token.token)
        // The check runs before the wrapper is built, so a missing style throws without sending a
        // request or changing any LiveData.
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<AppointmentInfoEntity>()
        wrapper.url = "appointment/init"
        wrapper.method = Method.POST
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        wrapper.body = toJsonString(DecodeMap1.getParamJava(params))
        wrapper.onError ={
            errorLiveData.value = it
        }
        wrapper.onSuccess = {
            noticeLiveData.value = it
        }
        jobs += launchIO { httpBodyData(wrapper, style) }
    }

    //护肤排期/预约排期
    val dateLiveData by lazy { MutableLiveData<List<AppointmentDateEntity>>() }

    //护肤预约时间
    val timeLiveData by lazy { MutableLiveData<List<AppointmentTimeEntity>>() }

    //护肤排期
    val productDateLiveData by lazy { MutableLiveData<List<ProduceDateEntity>>() }
    /**
     * Fills productDateLiveData with schedule dates for the given request parameters.
     */
    fun readDateList(productDateRequestParam: ProductDateRequestParam) {
        RequestData.setToken(Token.token)
        val wrapper = NetWrapper<List<ProduceDateEntity>>()
        wrapper.url = "https://service.clinic.example/product/readdatelist"
        wrapper.method = Method.POST
        // The parameter object is turned into a map by ConvertMapUtils.object2Map and passed
        // through DecodeMap1.getParamNet, not getParamJava as in getAppointDescribe, before it is
        // serialized.
        wrapper.body = toJsonString(DecodeMap1.getParamNet(ConvertMapUtils.object2Map(productDateRequestParam)))
        wrapper.onError ={
            errorLiveData.value = it
        }
        wrapper.onSuccess = {
            productDateLiveData.value = it
        }
        // Uses the same style selection as getAppointDescribe: arrayStyle first, then objectStyle,
        // otherwise an immediate IllegalArgumentException.
        jobs += when {
            Settings.arrayStyle() != null -> {
                Log.d("httpBaseList","3")
                val style = Settings.arrayStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            Settings.objectStyle() != null -> {
                Log.d("httpBaseList","2")
                val style = Settings.objectStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            else -> {
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }
    //护肤预约时间
    val productTimeLiveData by lazy { MutableLiveData<List<ProduceTimeEntity>>() }
    /**
     * Loads time slots for a product time request into productTimeLiveData; the body is built the
     * same way as in readDateList.
     */
    fun readTimeList(productTimeRequestParam: ProductTimeRequestParam){
        RequestData.setToken(Token.token)
        val wrapper = NetWrapper<List<ProduceTimeEntity>>()
        wrapper.url = "https://service.clinic.example/product/readtimelist"
        wrapper.method = Method.POST
        wrapper.body = toJsonString(DecodeMap1.getParamNet(ConvertMapUtils.object2Map(productTimeRequestParam)))
        wrapper.onError ={
            errorLiveData.value = it
        }
        wrapper.onSuccess = {
            productTimeLiveData.value = it
        }
        jobs += when{
            Settings.arrayStyle() != null -> {
                Log.d("httpBaseList","3")
                val style = Settings.arrayStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            Settings.objectStyle() != null ->{
                Log.d("httpBaseList","2")
                val style = Settings.objectStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            else ->{
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }

    // 结果同样写入 productTimeLiveData
    fun readSupplelist(productTimeRequestParam: ProductTimeRequestParam){
        // Targets a different endpoint from readTimeList but shares its parameter type, body
        // building, style selection and result LiveData, so an observer sees whichever of the two
        // responses was assigned last.
        RequestData.setToken(Token.token)
        val wrapper = NetWrapper<List<ProduceTimeEntity>>()
        wrapper.url = "https://service.clinic.example/product/readsupplelist"
        wrapper.method = Method.POST
        wrapper.body = toJsonString(DecodeMap1.getParamNet(ConvertMapUtils.object2Map(productTimeRequestParam)))
        wrapper.onError ={
            errorLiveData.value = it
        }
        wrapper.onSuccess = {
            productTimeLiveData.value = it
        }
        jobs += when{
            Settings.arrayStyle() != null -> {
                Log.d("httpBaseList","3")
                val style = Settings.arrayStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            Settings.objectStyle() != null ->{
                Log.d("httpBaseList","2")
                val style = Settings.objectStyle()
                    ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                launchIO { httpBaseList(wrapper, style) }
            }
            else ->{
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }
}
