/*
 * Configures a NetWrapper to POST a like for the given article id with type 1. Errors go to
 * model.errorLiveData, and the raw success string goes to model.likeLiveData.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

private class ExpertTalkLikeBlock(val model: ExpertTalkDetailModel, val id: String) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/likeSpecialistTalk"
        wrapper.method = Method.POST
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf("articleId" to id, "type" to 1)))
        // These assign LiveData.value, so the wrapper must invoke them on the main thread.
        wrapper.onError = {
            model.errorLiveData.value = it
        }
        wrapper.onSuccess = {
            it.toJsonObject()
            model.likeLiveData.value = it
        }
    }
}
