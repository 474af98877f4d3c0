/*
 * Logs any value at info level using its toString form.
 */
package com.lorvavio.hospital.ui.mine

import android.util.Log

object RegistrationIdLogger : (Any)->Unit{
    override fun invoke(it: Any) {
        Log.i("上传registrationId返回了：",it.toString())
    }
}
