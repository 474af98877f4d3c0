/*
 * Parses the response and picks a LiveData target from the request's isFollow flag and the
 * response code.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.common.getInt

class FollowSuccessCallback(private val request: FollowRequest) : (String) -> Unit {
    override fun invoke(t: String) {
        val json = t.toJsonObject()
        // When isFollow is true, results go to disFollowLiveData; when it is false, they go to
        // followLiveData.
        if (request.isFollow) {
            when (json.getInt("code")) {
                // Code 1 posts a fixed text. Code -2 posts the server msg to the same field. Any
                // other code posts msg to errorLiveData.
                1 -> request.model.disFollowLiveData.value = "已取消关注"
                -2 -> request.model.disFollowLiveData.value = json.getString("msg")
                else -> request.model.errorLiveData.value = json.getString("msg")
            }
        } else {
            when (json.getInt("code")) {
                1 -> request.model.followLiveData.value = "关注成功"
                -2 -> request.model.followLiveData.value = json.getString("msg")
                else -> request.model.errorLiveData.value = json.getString("msg")
            }
        }
    }
}
