/*
 * Wraps the raw reply text in an org.json JSONObject and publishes it to userLiveData.
 */
package com.lorvavio.hospital.ui.mine

import org.json.JSONObject

class GetUserInfoSuccess(private val request : GetUserInfoRequest): (String)->Unit{
    override fun invoke(it: String) {
        request.model.userLiveData.value = JSONObject(it)
    }
}
