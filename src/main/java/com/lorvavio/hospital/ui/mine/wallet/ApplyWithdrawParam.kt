/*
 * Mutable holder for the fields of a withdrawal request; every field starts as an empty string and
 * is filled by assignment before use.
 */
package com.lorvavio.hospital.ui.mine.wallet

// Request parameters for a withdrawal application
class ApplyWithdrawParam {
    var uid: String = ""
    var pay_pwd: String = ""
    var acc_type: String = ""
    var draw_money: String = ""
    var bank_name: String = ""
    var branch_name: String = ""
    var account_name: String = ""
    var bank_account: String = ""
    var withdraw_type: String = ""
    var timestamp: String = ""
    var nonce: String = ""
    var signature: String = ""
}
