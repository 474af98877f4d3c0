/*
 * Parses the reply as a JavaResponse and branches on its code: 1 converts data into a
 * UserDetailEntity for userDetailsLiveData, -555 is dropped, and any other code publishes msg to
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.net.http.response.JavaResponse

class GetUserInfoDetailsSuccess(private val request : GetUserInfoDetailsRequest): (String)->Unit{
    override fun invoke(it: String) {
        val res = JSON.parseObject(it, JavaResponse::class.java)
        when (res.code) {
            1 -> {
                // When code is 1, data must be a JSON object for this cast to succeed.
                val data = res.data as JSONObject
                request.model.userDetailsLiveData.value = JSON.parseObject(data.toString(),UserDetailEntity::class.java)
            }
            -555 ->{
                // no error is reported for this code
            }
            else -> {
                request.model.errorLiveData.value = res.msg
            }
        }
    }
}
