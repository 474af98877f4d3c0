/*
 * Configures a POST to user/findByUserId whose JSON body carries the given id, serialized through
 * the model, and attaches success and error handlers built with this request.
 */
package com.lorvavio.hospital.ui.mine

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

class FindByUserIdRequest(val model:MineModel,private val id:String): (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "user/findByUserId"
        wrapper.method = Method.POST
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(mutableMapOf(
            "id" to id
        )))
        wrapper.onSuccess  = FindByUserIdSuccess(this)
        wrapper.onError    = FindByUserIdError(this)
    }
}
