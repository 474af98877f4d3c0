/*
 * Configures a POST to user/getUserDetails with an empty parameter map serialized by the model,
 * and attaches GetUserInfoDetailsSuccess and GetUserInfoDetailsError, which reach the model
 * through this request.
 */
package com.lorvavio.hospital.ui.mine

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class GetUserInfoDetailsRequest(val model:MineModel) : (NetWrapper<String>) -> Unit {

    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/getUserDetails"
        wrapper.method = Method.POST
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
        )))
        wrapper.onSuccess  = GetUserInfoDetailsSuccess(this)
        wrapper.onError    = GetUserInfoDetailsError(this)
    }
}
