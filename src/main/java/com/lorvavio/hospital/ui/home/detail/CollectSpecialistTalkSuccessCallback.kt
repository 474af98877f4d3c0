package com.lorvavio.hospital.ui.home.detail

import com.pridanix.ktea.common.toJsonObject

class CollectSpecialistTalkSuccessCallback(private val request: CollectSpecialistTalkRequest) : (String) -> Unit{
    override fun invoke(t: String) {
        // throws if the response is not valid JSON
        t.toJsonObject()
        // The whole response text is published; code is never checked.
        request.model.collectSpecialistTalkLiveData.value = t
    }
}
