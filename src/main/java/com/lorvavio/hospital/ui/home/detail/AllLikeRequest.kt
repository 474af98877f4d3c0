/*
 * Sets up a NetWrapper as a POST to user/getSpecialistTalkLikeNum that sends the talk id. Its
 * error and success callbacks both keep this request so they can write results back into its
 * model.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class AllLikeRequest(val model: ExpertTalkDetailModel, val id: String) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/getSpecialistTalkLikeNum"
        wrapper.method = Method.POST
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id)))
        wrapper.onError = AllLikeErrorCallback(this)
        wrapper.onSuccess = AllLikeSuccessCallback(this)
    }
}
