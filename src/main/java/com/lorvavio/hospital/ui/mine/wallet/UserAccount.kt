/*
 * Holds one user's wallet account figures as a mutable data holder with no logic of its own.
 */
package com.lorvavio.hospital.ui.mine.wallet

import java.math.BigDecimal

/**
 * No property has a default; balance and diamond are BigDecimal, while the other amounts are
 * Double.
 */
data class UserAccount(
    var UID: String,
    var UpdateTime: String,
    var UserId: String,
    var RealName: String,
    var UserTel: String,
    var LevelId: Int,
    var RefUserId: String,
    var AccountBalance: BigDecimal,
    var AccountDiamond: BigDecimal,
    var AccountCoupon: Double,
    var AccountFrost: Double,
    var AccountConsume: Double,
    var MyPerformance: Double,
    var MyUserNumber: Int,
    var TeamPerformance: Double,
    var TeamUserNumber: Int,
    var AddTime: String,
    var DeleteMark: Int
)
