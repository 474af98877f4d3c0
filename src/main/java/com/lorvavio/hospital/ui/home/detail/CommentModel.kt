/*
 * Sends one comment per call to one of three endpoints and reports the outcome through two
 * LiveData. The server's message goes to commentLiveData when its "code" is 1 and otherwise to
 * errorLiveData, which also carries request errors.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.common.getInt

class CommentModel : BaseViewModel() {

    val errorLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val commentLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }


    fun comment(id: String, content: String, type: Int) {
        // Any type other than 2 or 3, such as 0 or 7, posts to the same endpoint as type 1, and
        // type itself is not sent in the body.
        var url = "user/commentToSpecialist"
        when (type) {
            1 -> url = "user/commentToSpecialist"
            2 -> url = "user/commentToSpecialistTalk"
            3 -> url = "user/commentToSpecialistArticle"
        }
        jobs += httpBody {
            this.url = url
            method = Method.POST
            body = DecodeMap1.getParamJava(
                mutableMapOf(
                    Pair("id", id),
                    Pair("commentBody", content)
                )
            ).toJsonString()

            onError = {
                errorLiveData.value = it
            }
            // The response body is parsed as JSON, and its "msg" is used for both outcomes.
            onSuccess = {
                val toJsonJava = it.toJsonObject()
                if (toJsonJava.getInt("code") == 1) {
                    commentLiveData.value = toJsonJava.getString("msg")
                } else {
                    errorLiveData.value = toJsonJava.getString("msg")
                }
            }
        }
    }
}
