/*
 * Fills in a NetWrapper to upload one file under the "imgfile" parameter, then attaches the reply
 * handlers.
 */
package com.lorvavio.hospital.ui.mine

import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import java.io.File

class MineModelUploadPicRequest(val model: MineModel, val file: File) :
    (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.method = Method.FILE
        wrapper.url =
            "http://img.xinghe.example/ashx/UpLoadImageAliYun.ashx?action=uploadimageappocr"
        wrapper.params = mutableMapOf<String, Any>(
            "imgfile" to file
        )
        // Both handlers receive this request and reach the model and file through it.
        wrapper.onSuccess = MineModelUploadPicSuccess(this)
        wrapper.onError = MineModelUploadPicError(this)
    }
}
