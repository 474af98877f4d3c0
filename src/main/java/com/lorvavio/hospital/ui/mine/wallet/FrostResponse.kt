/*
 * Holds one frost record: an integer amount and status code, account and bonus types, and planned
 * and real defrost times as strings.
 */
package com.lorvavio.hospital.ui.mine.wallet

data class FrostResponse(
        var acc_type: String,
        var bonus_type: String,
        var frost_money: Int,
        var frost_status: Int,
        var id: Int,
        var plan_defrost_time: String,
        var real_defrost_time: String,
        var uid: String
)
