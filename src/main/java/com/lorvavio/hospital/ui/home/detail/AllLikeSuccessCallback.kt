/*
 * Reads the like-count response and sends it to one of two LiveData fields, chosen by its code
 * field.
 */
package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.common.getInt

class AllLikeSuccessCallback(private val request: AllLikeRequest) : (String) -> Unit {
    override fun invoke(t: String) {
        try {
            val json = t.toJsonObject()
            // For example, a response with code 1 puts its data string into allTalkLikeLiveData,
            // and a response with code 0 puts msg into errorLiveData.
            if (json.getInt("code") == 1) {
                request.model.allTalkLikeLiveData.value = json.getString("data")
            } else {
                request.model.errorLiveData.value = json.getString("msg")
            }
        } catch (e: Exception) {
            // A parse or field-lookup failure is also reported as an error, using the exception
            // message.
            request.model.errorLiveData.value = e.message
        }
    }
}
