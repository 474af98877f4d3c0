/*
 * Plain data holder for one liveness record with user and type ids.
 */
package com.lorvavio.hospital.ui.singin

data class LivenessListBean(
        val createTime: String,
        val faceValue: Int,
        val id: Int,
        val type: Int,
        val userId: Int
)
