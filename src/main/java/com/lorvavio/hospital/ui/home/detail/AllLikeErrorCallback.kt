/*
 * Passes the error message from a failed like-count request to the model's errorLiveData.
 */
package com.lorvavio.hospital.ui.home.detail

class AllLikeErrorCallback(private val request: AllLikeRequest) : (String) -> Unit{
    override fun invoke(t: String) {
        request.model.errorLiveData.value = t
    }
}
