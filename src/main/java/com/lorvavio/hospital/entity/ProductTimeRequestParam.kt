/*
 * Mutable time-query parameters that add release_date to the date query's fields, with ispay
 * defaulting to -1.
 */
package com.lorvavio.hospital.entity

class ProductTimeRequestParam {
    var expert_uid: String = ""
    var release_date: String = ""
    var ispay: Int = -1
    var timestamp: String = ""
    var nonce: String = ""
    var signature: String = ""
    var product_type: String = ""// 产品类型
}
