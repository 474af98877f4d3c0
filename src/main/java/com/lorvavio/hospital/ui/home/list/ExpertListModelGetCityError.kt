/*
 * Copies a failed city request's message into the owning model's errorLiveData.
 */
package com.lorvavio.hospital.ui.home.list

internal class ExpertListModelGetCityError(private val request: ExpertListModelGetCityRequest) : (String) -> Unit {
    override fun invoke(it: String) {
        request.model.errorLiveData.value = it
    }
}
