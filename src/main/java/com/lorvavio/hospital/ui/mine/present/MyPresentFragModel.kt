/*
 * Requests one page of presents over a POST call and publishes the outcome through two LiveData
 * fields, the parsed list on success and a message string on failure.
 */
package com.lorvavio.hospital.ui.mine.present

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.PresentEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class MyPresentFragModel:BaseViewModel(){
    /**
     * 返回成功的liveData
     */
    val presentLiveData by lazy { MutableLiveData<List<PresentEntity>>() }

    /**
     * 返回错误信息liveData
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getPresentlList(pageNum:Int,pageSize:Int){
        httpBaseListBody<PresentEntity>{
            url = "gift/findMyselfGiftList"
            method = Method.POST
            // Page size and number go into a map, pass through DecodeMap1.getParamJava, and are
            // serialized to JSON as the body.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = {
                    presentLiveData.value=it
            }
            // A failure leaves presentLiveData holding its previous list.
            onError = {
                errorLiveData.value=it
            }

        }
    }
}
