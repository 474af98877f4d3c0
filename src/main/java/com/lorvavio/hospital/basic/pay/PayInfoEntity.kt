package com.lorvavio.hospital.basic.pay

/**
 * The pay-info data the server returns; content is the order string handed to Alipay (for WeChat, the JSON of
 * a WeChatPayEntity).
 */
class PayInfoEntity {
    var content: String = ""
}
