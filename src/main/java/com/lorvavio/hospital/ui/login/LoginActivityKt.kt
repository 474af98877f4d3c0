/*
 * Declares a file-private `..` operator extension on IWXAPI that takes any value.
 */
package com.lorvavio.hospital.ui.login

import com.tencent.mm.opensdk.openapi.IWXAPI

private operator fun IWXAPI.rangeTo(registerApp: Any?) {
    TODO("not implemented")
}
