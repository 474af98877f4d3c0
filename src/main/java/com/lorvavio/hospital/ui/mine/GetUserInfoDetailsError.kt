/*
 * Publishes the error text it receives to the model's errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

class GetUserInfoDetailsError(private val request : GetUserInfoDetailsRequest): (String)->Unit{
    override fun invoke(it: String) {
        request.model.errorLiveData.value = it
    }
}
