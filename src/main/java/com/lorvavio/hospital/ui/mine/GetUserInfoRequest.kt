/*
 * Configures a POST to user/getUserInfo with an empty parameter map serialized by the model, and
 * attaches GetUserInfoSuccess and GetUserInfoError, which reach the model through this request.
 */
package com.lorvavio.hospital.ui.mine

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class GetUserInfoRequest(val model:MineModel) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/getUserInfo"
        wrapper.method = Method.POST
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
        )))
        wrapper.onSuccess  = GetUserInfoSuccess(this)
        wrapper.onError    = GetUserInfoError(this)
    }

}
