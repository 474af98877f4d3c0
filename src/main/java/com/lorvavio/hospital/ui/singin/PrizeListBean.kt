/*
 * Holds one prize entry; only type is mutable, so it can change after construction.
 */
package com.lorvavio.hospital.ui.singin

data class PrizeListBean(
    val id: Int,
    val picUrl: String,
    val prizeBigNum: String,
    val prizeNum: String,
    val prizeStatus: Int,
    val prizeTitle: String,
    val prizeType: Int,
    var type: Int
)
