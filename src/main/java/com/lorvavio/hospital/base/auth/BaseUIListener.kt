package com.lorvavio.hospital.base.auth

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/** Listener handed to the QQ SDK when sharing; a cancelled share needs nothing done. */
open class BaseUIListener : IUiListener {

    override fun onComplete(response: Any?) {}

    override fun onError(error: UiError?) {}

    override fun onCancel() {}
}
