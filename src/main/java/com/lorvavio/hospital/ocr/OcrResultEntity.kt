package com.lorvavio.hospital.ocr

import java.io.Serializable

/**
 * ID card details: what user/idCardDistinguish reads from a card photo, what the user corrects on
 * SaveUserInfoActivity and what user/saveIdCardInfo stores, with the three uploaded photo paths.
 */
class OcrResultEntity : Serializable {
    var name: String? = null
    var sex: String? = null
    var nationality: String? = null
    var birth: String? = null
    var address: String? = null
    var num: String? = null
    var start_date: String? = null
    var end_date: String? = null
    var idFace: String? = null
    var idBack: String? = null
    var holdCard: String? = null
}
