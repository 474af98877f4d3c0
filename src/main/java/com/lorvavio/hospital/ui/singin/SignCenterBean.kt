/*
 * Holds sign-in counts and a SigninVO list; grade ids and names have defaults, so callers may omit
 * them.
 */
package com.lorvavio.hospital.ui.singin

data class SignCenterBean(
    val activeCount: Int,
    val countSignInDay: Int,
    val signinVOList: List<SigninVO>,
    val upgradeCondition1: Int,
    val upgradeCondition2: Int,
    val vipGradeId1: Int = -1,
    val vipGradeId2: Int = -1,
    val vipGradeName1: String = "",
    val vipGradeName2: String = ""
)
