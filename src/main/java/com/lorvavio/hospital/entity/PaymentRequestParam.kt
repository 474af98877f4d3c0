/*
 * Mutable payment request holder; every field starts at zero, an empty string, or 2 for
 * client_type.
 */
package com.lorvavio.hospital.entity

class PaymentRequestParam {
    var pay_mode: Int = 0
    var business_no: String = ""
    var uid: String = ""
    var pay_pwd: String = ""
    var client_type = 2
    var body: String = ""
    var openid: String = ""
    var timestamp: String = ""
    var nonce: String = ""
    var signature: String = ""
}
