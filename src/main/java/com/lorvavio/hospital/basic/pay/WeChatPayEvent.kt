/*
 * Carries a payment outcome as a mutable success flag and message.
 */
package com.lorvavio.hospital.basic.pay

class WeChatPayEvent(
        var isSuccess: Boolean,
        var msg: String
)
