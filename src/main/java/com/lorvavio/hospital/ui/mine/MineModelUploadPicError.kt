/*
 * Posts a failed upload's message to the requesting model's errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

class MineModelUploadPicError(val request: MineModelUploadPicRequest) : (String) -> Unit {
    override fun invoke(message: String) {
        request.model.errorLiveData.value = message
    }
}
