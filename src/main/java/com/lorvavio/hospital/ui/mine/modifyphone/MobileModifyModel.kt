/*
 * Runs the phone-number change flow for the signed-in user over HTTP: it requests SMS codes,
 * checks a code and submits the new phone. Each call adds its request to the inherited jobs, posts
 * a JSON body made by DecodeMap1.getParamJava and toJsonString, and answers through LiveData.
 * Success messages go to a LiveData for each kind of call, while every failure lands in
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.mine.modifyphone

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method

class MobileModifyModel : BaseViewModel() {

    /**
     * Both code-request methods write here, so an observer cannot tell which of them produced the
     * message.
     */
    val verifyCodeLiveData by lazy { MutableLiveData<String>() }
    val updateUserPhoneLiveData by lazy { MutableLiveData<String>() }
    val judgePhoneCodeLivaData by lazy { MutableLiveData<String>() }
    /**
     * Gets both transport errors and server replies whose "code" is not "1" from judgePhoneCode
     * and updateUserPhone.
     */
    val errorLiveData by lazy {
        MutableLiveData<String>()
    }

    /**
     * Sends tag 1 with only the phone, while getVerifyCode sends tag 4 plus the stored user's id.
     */
    fun getVerifyCodeWithTag(mobile: String) {

        jobs += httpBody {
            url = "verify/sms"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "phone" to mobile,
                        "tag" to 1
                    )
                )
            )
            // Publishes "msg" from any successful HTTP reply without looking at its "code" field.
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * The user id is read from SharedPreferencesUser when the body is built, at the time of each
     * call.
     */
    fun getVerifyCode(mobile: String) {
        jobs += httpBody {
            url = "verify/sms"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "phone" to mobile,
                        "tag" to 4,
                        "userId" to SharedPreferencesUser.getInstance().getUser(MyApp.appCtx).id
                    )
                )
            )
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun judgePhoneCode(mobile: String, verifyCode: String) {
        jobs += httpBody {
            url = "verify/judgePhoneCode"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "phone" to mobile,
                        "code" to verifyCode
                    )
                )
            )
            // Only the string "1" counts as success: a reply with code "0" sends its msg to
            // errorLiveData instead.
            onSuccess = {
                if (it.toJsonObject().getString("code") == "1") {
                    judgePhoneCodeLivaData.value = it.toJsonObject().getString("msg")
                } else {
                    errorLiveData.value = it.toJsonObject().getString("msg")
                }

            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * Posts the same phone and code fields as judgePhoneCode, but to user/updateUserPhone.
     */
    fun updateUserPhone(mobile: String, verifyCode: String) {
        jobs += httpBody {
            url = "user/updateUserPhone"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "phone" to mobile,
                        "code" to verifyCode
                    )
                )
            )
            // Checks "code" the same way judgePhoneCode does, so only "1" reaches
            // updateUserPhoneLiveData.
            onSuccess = {
                if (it.toJsonObject().getString("code") == "1") {
                    updateUserPhoneLiveData.value = it.toJsonObject().getString("msg")
                } else {
                    errorLiveData.value = it.toJsonObject().getString("msg")
                }
            }
            onError = {
                errorLiveData.value = it
            }
        }

    }

}
