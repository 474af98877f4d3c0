package com.lorvavio.hospital.base

/** The ids of the agreements that AnotherWebActivity shows (its "id" extra). */
object Config {
    const val USER_AGREEMENT = 1
    const val SECRET_AGREEMENT = 2
    const val SERVE_AGREEMENT = 3
    const val VIP_AGREEMENT = 4
    const val VIP_QUESTION = 5
}
