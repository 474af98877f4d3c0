/*
 * Loads one message by id with a POST request and publishes the outcome: the error text goes to
 * errorLiveData, and the parsed NotifyDetailEntity goes to notifyLiveData, which the detail screen
 * observes.
 */
package com.lorvavio.hospital.ui.message

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.NotifyDetailEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class MessageDetailModel : BaseViewModel() {
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val notifyLiveData: MutableLiveData<NotifyDetailEntity?> by lazy {
        MutableLiveData<NotifyDetailEntity?>()
    }

    fun getInfo(messageId: Int) {
        // Each call adds another job to jobs rather than replacing an earlier one.
        jobs += httpBaseBody<NotifyDetailEntity> {

            // The id is wrapped in a map and serialized to a JSON string for the request body.
            body = DecodeMap1.getParamJava(
                mutableMapOf(
                    "id" to messageId
                )
            ).toJsonString()
            url = "message/listMessageDetail"
            method = Method.POST

            onError = {
                errorLiveData.value = it
            }

            onSuccess = {
                notifyLiveData.value = it

            }
        }
    }
}
