/*
 * Sets up a NetWrapper as a POST to user/concern for the given id. It attaches callbacks that
 * report results through the model.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class FollowRequest(val model: ExpertTalkDetailModel, val id: String, val isFollow: Boolean) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/concern"
        wrapper.method = Method.POST
        // The type field is the inverse of isFollow: true sends 0 and false sends 1.
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf(
            "id" to id,
            "type" to if (isFollow) 0 else 1
        )))
        wrapper.onError = FollowErrorCallback(this)
        wrapper.onSuccess = FollowSuccessCallback(this)
    }
}
