/*
 * Holds the settings for a WeChat payment: the activity, the order entity, and the error callback.
 */
package com.lorvavio.hospital.basic.pay

import android.app.Activity

class WeChatPayWrapper {
    lateinit var activity: Activity
    lateinit var orderInfo: WeChatPayEntity
    lateinit var onError: (msg: String) -> Unit
}
