/*
 * Pairs a bank name with its code; toString returns the name alone.
 */
package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

data class BankInfo(var BankName: String, var BankCode: String) {
    override fun toString() = BankName
}
