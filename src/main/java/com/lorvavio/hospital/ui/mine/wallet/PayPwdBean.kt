/*
 * Carries a single hasPayPassword field, typed as String rather than Boolean.
 */
package com.lorvavio.hospital.ui.mine.wallet

data class PayPwdBean(val hasPayPassword: String)
