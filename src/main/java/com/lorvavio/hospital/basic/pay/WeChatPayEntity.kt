package com.lorvavio.hospital.basic.pay

import com.alibaba.fastjson.annotation.JSONField

/**
 * The WeChat pay request fields; packageX carries the JSON field "package".
 */
class WeChatPayEntity {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    @JSONField(name = "package")
    var packageX: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
