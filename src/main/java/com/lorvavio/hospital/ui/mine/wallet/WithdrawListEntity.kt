/*
 * Holds one withdrawal record as a data class, so equality, hashing and copy come from its fields.
 */
package com.lorvavio.hospital.ui.mine.wallet

/**
 * Every field is a non-null var without defaults, so each must be supplied at construction;
 * drawMoney is kept as String.
 */
data class WithdrawListEntity(
    var userId: String,
    var id: Int,
    var drawNo: String,
    var uid: String,
    var drawMoney: String,
    var accType: Int,
    var drawStatus: Int,
    var checkManagerID: String,
    var checkTime: String,
    var description: String,
    var bankCode: String,
    var bankName: String,
    var branchName: String,
    var accountName: String,
    var bankAccount: String,
    var addTime: String,
    var deleteMark: Int
)
