/*
 * Sends one release request and reports its outcome through two LiveData streams that the activity
 * observes. saveUserRelease passes the six form values as a map to DecodeMap1.getParamJava, posts
 * its JSON to user/saveUserRelease, and routes the server message to publishMsgLiveData or the
 * error to errorLiveData.
 */
package com.lorvavio.hospital.ui.home.publishmsg

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.tools.httpBaseObjectBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1

class PublishMsgViewModel:BaseViewModel() {

    val publishMsgLiveData by lazy {
        MutableLiveData<String>()
    }
    val errorLiveData by lazy {
        MutableLiveData<String>()
    }

    fun saveUserRelease(companyName:String,contacts:String,duties:String,mark:String,phone:String,releaseProject:String){
        httpBaseObjectBody<String>{
            url = "user/saveUserRelease"
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                    "companyName" to companyName,
                    "contacts" to contacts,
                    "duties" to duties,
                    "mark" to mark ,
                    "releaseProject" to releaseProject,
                    "phone" to phone
            )))
            // Only the response's msg is published; the activity shows it as the success toast.
            onSuccess = {
                publishMsgLiveData.value = it.msg
            }
            onError = { errorLiveData.value = it }
        }
    }
}
