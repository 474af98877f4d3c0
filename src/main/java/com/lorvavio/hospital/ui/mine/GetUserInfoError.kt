/*
 * Publishes the error text it receives to the model's errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

class GetUserInfoError(private val request : GetUserInfoRequest): (String)->Unit{
    override fun invoke(it: String) {
        request.model.errorLiveData.value = it
    }
}
