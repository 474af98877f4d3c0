/*
 * Loads the collection list in a single unpaged request into collectionLiveData, and puts failures
 * into errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.CollectionEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class MyCollectionModel : BaseViewModel() {
    val collectionLiveData by lazy { MutableLiveData<List<CollectionEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /** The signed-in user's collected talks. */
    fun getCollectionList() {
        jobs += httpBaseListBody<CollectionEntity> {
            url = "user/findCollectionList"
            method = Method.POST
            // The body names no user. An empty map is still passed through DecodeMap1.getParamJava
            // before being serialized.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = { collectionLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
