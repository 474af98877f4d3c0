/*
 * Each public getMessage overload builds one parameter map and passes it to the private overload:
 * id, pageNum and a pageSize of 10, with userId added in the second. The private overload posts
 * the map to user/getCommentSpecialistTalkList and adds the job to jobs. It sets messageLiveData
 * on success or errorLiveData on error.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DetailReplayEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/** All comments on one talk, ten a page; a signed-in user also sends userId. */
class ExpertTalkCommentsModel : BaseViewModel() {
    val messageLiveData by lazy { MutableLiveData<List<DetailReplayEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getMessage(id: String, pageNum: Int) {
        getMessage(mutableMapOf("id" to id, "pageNum" to pageNum, "pageSize" to 10))
    }

    fun getMessage(id: String, pageNum: Int, userId: String) {
        getMessage(mutableMapOf("id" to id, "pageNum" to pageNum, "pageSize" to 10, "userId" to userId))
    }

    /**
     * The single request path, so both overloads share the URL, encoding and callbacks.
     */
    private fun getMessage(params: MutableMap<String, Any>) {
        jobs += httpBaseListBody<DetailReplayEntity> {
            url = "user/getCommentSpecialistTalkList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(params))
            onSuccess = { messageLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
