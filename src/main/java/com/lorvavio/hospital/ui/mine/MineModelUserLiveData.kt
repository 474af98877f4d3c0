/*
 * Each call returns a separate, empty MutableLiveData for JSONObject values, never reused.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import org.json.JSONObject

object MineModelUserLiveData : () -> MutableLiveData<JSONObject> {
    override fun invoke(): MutableLiveData<JSONObject> = MutableLiveData()
}
