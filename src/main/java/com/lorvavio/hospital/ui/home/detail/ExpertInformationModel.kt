/*
 * A view model that sends a comment, or a mail to a specialist, over HTTP and reports each reply
 * through two LiveData streams. Each method builds a JSON body from a parameter map and adds the
 * request job to the jobs collection inherited from BaseViewModel. The reply is routed the same
 * way each time: a response code of 1 puts the server's msg into commentLiveData, while any other
 * code or a request error goes to errorLiveData. Both methods share these two streams, so an
 * observer cannot tell which request a message came from.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.common.getInt

class ExpertInformationModel : BaseViewModel() {

    val errorLiveData by lazy { MutableLiveData<String>() }

    val commentLiveData by lazy { MutableLiveData<String>() }

    fun comment(id: Int,content:String, type: Int) {
        // Types 1, 2 and 3 pick the specialist, talk and article endpoints; any other value, such
        // as 0, falls back to the specialist endpoint.
        val url = when (type) {
            1 -> {
                "user/commentToSpecialist"
            }
            2 -> {
                "user/commentToSpecialistTalk"
            }
            3 -> {
                "user/commentToSpecialistArticle"
            }
            else -> "user/commentToSpecialist"
        }
        jobs += httpBody<String> {
            this.url = url
            this.method = Method.POST
            this.body = DecodeMap1.getParamJava(mutableMapOf<String,Any>(
                "id" to id,
                "commentBody" to content
            )).toJsonString()
            onError = {
                errorLiveData.value = it
            }
            // Assigning value directly means these callbacks must run on the main thread, because
            // LiveData.setValue throws otherwise.
            onSuccess = {
                val jsonObject = it.toJsonObject()
                if (jsonObject.getInt("code") == 1) {
                    commentLiveData.value = jsonObject.getString("msg")
                } else {
                    errorLiveData.value = jsonObject.getString("msg")
                }
            }
        }
    }

    /**
     * Success is posted to commentLiveData, so a sent mail's message looks the same to observers
     * as a comment's.
     */
    fun addExpertMail(specialistId:Int,title:String,content:String) {
        jobs += httpBody<String> {
            this.url = "specialist/add"
            this.method = Method.POST
            this.body = DecodeMap1.getParamJava(mutableMapOf<String,Any>(
                "specialistId" to specialistId,
                "content" to content,
                "title" to title
            )).toJsonString()
            onError = {
                errorLiveData.value = it
            }
            onSuccess = {
                val jsonObject = it.toJsonObject()
                if (jsonObject.getInt("code") == 1) {
                    commentLiveData.value = jsonObject.getString("msg")
                } else {
                    errorLiveData.value = jsonObject.getString("msg")
                }
            }
        }
    }
}
