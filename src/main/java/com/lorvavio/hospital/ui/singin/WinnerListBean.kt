/*
 * Describes one prize win, with every field, userId included, kept as a string.
 */
package com.lorvavio.hospital.ui.singin

data class WinnerListBean(
    val prizeNum: String,
    val prizeTitle: String,
    val userId: String,
    val winTime: String,
    val username: String
)
