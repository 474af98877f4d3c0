/*
 * Same fields as SignCenterBean but with no defaults; vipGradeId1 and vipGradeName1 are Any?, so
 * they may be null.
 */
package com.lorvavio.hospital.ui.singin

data class SignCenterBean1(
    val activeCount: Int,
    val countSignInDay: Int,
    val signinVOList: List<SigninVO>,
    val upgradeCondition1: Int,
    val upgradeCondition2: Int,
    val vipGradeId1: Any?,
    val vipGradeId2: Int,
    val vipGradeName1: Any?,
    val vipGradeName2: String
)
