/*
 * Runs the settings screen's server calls. Each public method builds a POST request whose JSON
 * body comes from DecodeMap1.getParamJava, adds it to the inherited jobs collection, and sends the
 * result into its own LiveData. Observers watch each call's LiveData for success and the single
 * errorLiveData for failures from all five requests, so an error value alone does not show which
 * call failed. The notification and vibration setters share the setting/set endpoint and differ
 * only in the one key they send.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.lorvavio.hospital.tools.httpBody
import com.lorvavio.hospital.ui.mine.wallet.PayPwdBean
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject

class SetModel : BaseViewModel() {

    /**
     * Each LiveData is created lazily on first access. The three JSONObject ones hold the parsed
     * server reply.
     */
    val setSystemNoticeLiveData by lazy { MutableLiveData<JSONObject>() }
    val setNoticeVibrationLiveData by lazy { MutableLiveData<JSONObject>() }
    val getNoticeLiveData by lazy { MutableLiveData<JSONObject>() }
    val logOffUserLiveData by lazy { MutableLiveData<String>() }
    /**
     * Shared failure channel: every request's onError writes its message string here.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val hasPayPasswordLiveData by lazy { MutableLiveData<String>() }

    /**
     * 设置系统通知
     */
    fun setSystemNotice(systemNotice:String){
        jobs.add(httpBody<String> {
            url = "setting/set"
            method = Method.POST
            // The map carries only systemNotice, so one setting is sent per call;
            // setNoticeVibration below follows the same pattern with noticeVibration.
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>("systemNotice" to systemNotice)).toJsonString()
            // The raw reply string is parsed into a JSONObject; a reply that is not a JSON object
            // makes the constructor throw JSONException.
            onSuccess = {
                setSystemNoticeLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value = it
            }
        })
    }

    /**
     * 设置振动提示
     */
    fun setNoticeVibration(noticeVibration:String){
        jobs.add(httpBody<String> {
            url = "setting/set"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>("noticeVibration" to noticeVibration)).toJsonString()
            onSuccess = {
                setNoticeVibrationLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value = it
            }
        })
    }

    /**
     * 获取通知状态
     */
    fun getNoticeStatus() {
        jobs.add(httpBody<String>{
            url= "setting/get"
            method = Method.POST
            // An empty parameter map still goes through getParamJava, so the body holds whatever
            // that call adds and no setting keys.
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            onSuccess = {
                getNoticeLiveData.value = JSONObject(it)
            }
            onError ={
                errorLiveData.value=it
            }

        })
    }


    /**
     * 注销用户
     */
    fun logOffUser() {
        // Uses the object-style wrapper configured by Settings.objectStyle(); on success only the
        // reply's msg text is emitted, not its data.
        jobs.add(httpBaseObject1Body<String>(Settings.objectStyle()) {
            url = "user/logOffUser"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            onSuccess = {
                logOffUserLiveData.value = it.msg
            }
            onError = {
                errorLiveData.value = it
            }
        })
    }

    /**
     * 查询是否已设置支付密码
     */
    fun getHasPayPassword() {
        jobs.add(httpBaseBody<PayPwdBean> {
            url = "pay/hasPayPassword"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            // Emits the hasPayPassword field of the parsed PayPwdBean as a string and leaves its
            // meaning to the observer.
            onSuccess = {
                hasPayPasswordLiveData.value = it.hasPayPassword
            }
            onError = {
                errorLiveData.value = it
            }
        })
    }
}
