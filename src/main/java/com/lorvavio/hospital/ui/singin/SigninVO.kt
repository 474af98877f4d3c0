/*
 * Holds one sign-in record: its id, user id and creation time.
 */
package com.lorvavio.hospital.ui.singin

data class SigninVO(
    val createTime: String,
    val id: Int,
    val userId: Int
)
