package com.lorvavio.hospital.ui.mine

/** Upload success: UploadPicSuccess reads the returned address and saves it as the icon. */
class MineModelUploadPicSuccess(val request: MineModelUploadPicRequest) :
    (String) -> Unit by UploadPicSuccess(request.model)
