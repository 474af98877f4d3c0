/*
 * Plain data holder for one lottery result: prize number, title, user id.
 */
package com.lorvavio.hospital.ui.singin

data class LotteryResultBean(
        val prizeNum: String,
        val prizeTitle: String,
        val userid: String
)
