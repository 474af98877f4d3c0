/*
 * Holds the settings for an Alipay payment: the host activity, the order string, and the success
 * and error callbacks.
 */
package com.lorvavio.hospital.basic.pay

import android.support.v4.app.FragmentActivity

class AliPayWrapper {
    lateinit var activity: FragmentActivity
    lateinit var orderInfo: String
    lateinit var onSuccess: (msg: String) -> Unit
    lateinit var onError: (msg: String) -> Unit
}
