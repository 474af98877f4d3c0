package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

/**
 * The card to add: holder, bank, branch and number, sent as a map of these field names.
 * Serializable through BaseModel, so it can travel as an Intent extra.
 */
class AddBankCardParam : BaseModel() {
    var uid: String = ""
    var bank_name: String = ""
    var bank_code: String = ""
    var branch_name: String = ""
    var account_name: String = ""
    var bank_account: String = ""
}
