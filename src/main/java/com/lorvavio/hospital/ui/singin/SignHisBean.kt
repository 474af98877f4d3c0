/*
 * Holds one sign-in history record; giftType selects the label SignHisListAdapter shows.
 */
package com.lorvavio.hospital.ui.singin

data class SignHisBean(
    val createTime: String,
    val faceValue: Int,
    val giftType: Int,
    val id: Int,
    val userId: Int
)
