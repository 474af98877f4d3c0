package com.lorvavio.hospital.base.auth

import com.tencent.tauth.IUiListener

/** Listener handed to the QQ SDK when sharing; a cancelled share needs nothing done. */
open class BaseUIListener : IUiListener {

    override fun onCancel() {}
}
