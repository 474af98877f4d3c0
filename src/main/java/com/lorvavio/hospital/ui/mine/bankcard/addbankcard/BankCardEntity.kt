/*
 * Holds one bank card record: card, user and bank identifiers, holder name, number and status
 * flags. Implementing Serializable lets instances go through Java serialization.
 */
package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

import java.io.Serializable

data class BankCardEntity(
    var bankCardID: String? = null,//银行卡id
    var uid: String? = null,//用户id
    var bankCode: String? = null,//银行code
    var bankName: String? = null,//银行名称
    var branchName: String? = null,//支行名称
    var accountName: String? = null,//持卡人姓名
    var bankAccount: String? = null,//银行卡号
    var cardStatus: Int = 0,
    var isDefault: Int = 0,//是否为默认
    var addTime: String? = null,//添加时间
    var deleteMark: Int = 0,
    var selected: Boolean? = null//是否选中
) : Serializable
