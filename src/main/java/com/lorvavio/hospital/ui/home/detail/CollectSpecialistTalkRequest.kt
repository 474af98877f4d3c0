/*
 * Turns a NetWrapper into a POST to user/collectSpecialistTalk. It attaches error and success
 * callbacks that write back into the same model through this request.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class CollectSpecialistTalkRequest(val model: ExpertTalkDetailModel, val id: String, val type: String) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/collectSpecialistTalk"
        wrapper.method = Method.POST
        // This code sends id and type as given and does not check or convert either value.
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf(
            "id" to id,
            "type" to type
        )))
        wrapper.onError = CollectSpecialistTalkErrorCallback(this)
        wrapper.onSuccess = CollectSpecialistTalkSuccessCallback(this)
    }
}
