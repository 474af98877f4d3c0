/*
 * Serializable base model: each instance records its creation time in milliseconds, a nonce and a
 * signature that starts empty.
 */
package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

import com.pridanix.ktea.common.DecodeMap
import java.io.Serializable

open class BaseModel : Serializable {
    var timestamp = System.currentTimeMillis()
    var nonce: String = DecodeMap.getRandomStr(6)
    var signature: String = ""
}
