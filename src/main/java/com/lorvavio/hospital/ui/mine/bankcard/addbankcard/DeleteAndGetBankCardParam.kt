package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

/**
 * Names one bank card of one user, for the card detail and the card delete requests.
 */
class DeleteAndGetBankCardParam : BaseModel() {
    var uid: String = ""
    var bank_card_id: String = ""
}
