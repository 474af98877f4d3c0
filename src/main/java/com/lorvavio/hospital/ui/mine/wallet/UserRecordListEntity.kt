/*
 * Holds one wallet record row, with the amount moved and the balance as BigDecimal; every field
 * must be passed in.
 */
package com.lorvavio.hospital.ui.mine.wallet

import java.math.BigDecimal

data class UserRecordListEntity(
    var UserId: String,
    var ID: Int,
    var UID: String,
    var Money: BigDecimal,
    var Balance: BigDecimal,
    var InOrOut: Int,
    var AccType: Int,
    var Description: String,
    var AddTime: String,
    var DeleteMark: Int
)
