package com.lorvavio.hospital.tools

import com.pridanix.ktea.net.http.JsonStyle

/**
 * The raw style that fetchAndDeliverFirst and fetchAndDeliverSecond use by default: status "0" is
 * success, msg and data stand beside it.
 */
val init = JsonStyle().apply {
    statusName = "status"
    successStatusValue = "0"
}
