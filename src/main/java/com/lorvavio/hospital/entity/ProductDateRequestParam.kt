/*
 * Mutable date-query parameters; ispay starts at -1 and all other fields start as empty strings.
 */
package com.lorvavio.hospital.entity

class ProductDateRequestParam {
    var expert_uid: String = ""
    var ispay: Int = -1
    var timestamp: String = ""
    var nonce: String = ""
    var signature: String = ""
    var product_type: String = ""// 产品类型
}
