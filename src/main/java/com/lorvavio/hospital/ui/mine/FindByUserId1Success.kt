/*
 * Success callback that parses the raw reply body as a JavaResponse. It then publishes either a
 * UserDetailEntity parsed from its data or the reply's msg to the matching LiveData in
 * outer.model.
 */
package com.lorvavio.hospital.ui.mine

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.net.http.response.JavaResponse

/**
用户详情请求成功回调
 */
internal class FindByUserId1Success(private val outer: FindByUserId1): (String) -> Unit {
    override fun invoke(body: String) {
        val response = JSON.parseObject(body, JavaResponse::class.java)
        // Only code 1 counts as success; any other code is reported as an error message.
        if (response.code == 1) {
            // The cast throws when data is null or is not a JSON object.
            val data = response.data as JSONObject
            outer.model.userDetailsLiveData.value =
                    JSON.parseObject(data.toString(),UserDetailEntity::class.java)
        } else {
            outer.model.errorLiveData.value = response.msg
        }
    }
}
