/*
 * Holds the data for the user's profile screen, including the profile, coupons, prize status,
 * avatar upload and changes, and push registration. Each public method starts one request and
 * appends the returned job to the inherited jobs collection. Inline requests write their result or
 * error message into the matching LiveData field, which the screen observes. Some calls hand this
 * ViewModel to a separate request class instead of defining callbacks here. Every LiveData field
 * is created lazily on first access.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CouponListEntity
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.tools.http
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.response.JavaResponse
import org.json.JSONObject
import java.io.File

class MineModel : BaseViewModel() {
    val userLiveData by lazy { MutableLiveData<JSONObject>() }

    val userDetailsLiveData by lazy { MutableLiveData<UserDetailEntity>() }

    val uploadPicLiveData by lazy { MutableLiveData<String>() }

    val modifyIconLiveData by lazy { MutableLiveData<String>() }

    val errorLiveData by lazy { MutableLiveData<String>() }

    val saveErrorLiveData by lazy { MutableLiveData<String>() }

    val couponListLiveData by lazy { MutableLiveData<List<CouponListEntity>>() }

    val couponErrorLiveData by lazy { MutableLiveData<String>() }

    fun checkUpCouponsUserByUserId() {
        // The result arrives already parsed into a list of CouponListEntity, and failures go to
        // their own couponErrorLiveData.
        jobs += httpBaseListBody<CouponListEntity> {
            url = "coupons/checkUpCouponsUserByUserId"
            method = Method.POST
            // No request fields are set, so an empty map goes through DecodeMap1.getParamJava
            // before it is serialized.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = {
                Log.i("优惠券", JSON.toJSONString(it))
                couponListLiveData.value = it
            }
            onError = {
                couponErrorLiveData.value = it
            }
        }
    }

    val prizeStatusLiveData by lazy { MutableLiveData<JavaResponse<String>>() }

    val prizeErrorLiveData by lazy { MutableLiveData<String>() }

    /**
     * GetUserInfoRequest takes this ViewModel, so any result handling happens in that class.
     */
    fun getUserInfo() {
        jobs += http(GetUserInfoRequest(this))
    }

    /**
     * A null uid is still put into the map, so the key is sent with a null value.
     */
    fun getprizestatue(uid: String?) {
        jobs += httpBaseObject1Body<String>(Settings.objectStyle()) {
            // Unlike the relative paths used elsewhere here, this one is a full URL.
            url = "https://api.shop.example/lottery/getprizestatue"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("uid" to uid)))
            onSuccess = {
                prizeStatusLiveData.value = it
            }
            onError = {
                prizeErrorLiveData.value = it
            }
        }
    }

    fun getUserInfoDetails() {
        jobs += httpBody(GetUserInfoDetailsRequest(this))
    }

    fun findByUserId(id: String) {
        jobs += httpBody(FindByUserIdRequest(this, id))
    }

    fun modifyIcon(img: String) {
        jobs += httpBaseObject1Body<String>(Settings.objectStyle()) {
            method = Method.POST
            url = "user/updateImg"
            // The role is always sent as the fixed string "1".
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("img" to img, "role" to "1")))
            // Only the response message is published, not its data, and errors go to the shared
            // errorLiveData.
            onSuccess = { modifyIconLiveData.setValue(it.msg) }
            onError = { errorLiveData.value = it }
        }
    }

    fun uploadPic(file: File) {
        jobs += http(MineModelUploadPicRequest(this, file))
    }


    fun saveOrUpdateJpushUser(registrationID: String) {
        jobs += httpBaseBody<List<Any>> {
            url = "jpush/savaOrUpdateJpushUser"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("registrationId" to registrationID)))
            // A successful response is ignored, so only failures reach observers.
            onSuccess = { }
            onError = { saveErrorLiveData.value = it }
        }
    }
}
