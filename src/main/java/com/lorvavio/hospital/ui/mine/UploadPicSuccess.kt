/*
 * When the upload reply's code is 1, passes the data URL to model.modifyIcon and publishes it on
 * uploadPicLiveData; any other code is ignored.
 */
package com.lorvavio.hospital.ui.mine

import com.pridanix.ktea.common.toJsonObject

class UploadPicSuccess(private val model : MineModel): (String)->Unit{
    override fun invoke(it: String) {
        if (it.toJsonObject().getIntValue("code") == 1) {
            val url = it.toJsonObject().getString("data")
            model.modifyIcon(url)
            model.uploadPicLiveData.value = url
        }
    }

}
