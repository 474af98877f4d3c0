package com.lorvavio.hospital.ui.login

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HobbyEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method

/** Hobby (interest tag) list of the choose-hobby screen, and saving the chosen ones. */
class HobbiesModel : BaseViewModel() {
    val hobbiesLiveData by lazy { MutableLiveData<List<HobbyEntity>>() }
    /** The server's msg once the chosen hobbies are saved. */
    val saveHobbiesLiveData by lazy { MutableLiveData<String>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getHobbies() {
        jobs += httpBaseListBody<HobbyEntity> {
            url = "field/list"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>()).toJsonString()
            onSuccess = {
                hobbiesLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /** [ids] are the chosen hobby ids joined with commas, as HobbiesAdapter.ids gives them. */
    fun saveHobbies(ids: String) {
        jobs += httpBody<String> {
            url = "user/saveField"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("fieldIds" to ids)).toJsonString()
            onSuccess = {
                val json = it.toJsonObject()
                if (json.getString("code") == "1") {
                    saveHobbiesLiveData.value = json.getString("msg")
                } else {
                    errorLiveData.value = json.getString("msg")
                }
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
