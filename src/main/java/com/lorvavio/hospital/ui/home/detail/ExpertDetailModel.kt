/*
 * Loads an expert's details and talk list and toggles following them with POST requests,
 * publishing each result through lazily created LiveData. Every request builds its JSON body from
 * a parameter map passed through DecodeMap1.getParamJava, and its job is added to jobs. Request
 * failures go to errorLiveData, while follow outcomes are split between followLiveData and
 * disFollowLiveData by the requested direction.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.ExpertDetailEntity
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.common.getInt

class ExpertDetailModel : BaseViewModel(){
    /**
     * Shared by all four requests, so an observer cannot tell which call produced a given message.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    val expertLiveData by lazy { MutableLiveData<ExpertDetailEntity>() }
    val pointLiveData by lazy { MutableLiveData<List<HomeExpertTalkEntity>>() }

    val followLiveData by lazy { MutableLiveData<String>() }
    val disFollowLiveData by lazy { MutableLiveData<String>() }

    fun getExpertInfo(id: Int) {
        jobs += httpBaseBody<ExpertDetailEntity> {
            url = "specialist/getSpecialistDetail"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "id" to id)))
            onSuccess = { expertLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
    /**
     * isFollow describes the current state: true sends an unfollow, and its outcome goes to
     * disFollowLiveData; false sends a follow, reported through followLiveData.
     */
    fun follow(id: Int,isFollow:Boolean){
        jobs += httpBody<String> {
            url = "user/concern"
            method = Method.POST
            // type is 0 when isFollow is true and 1 when it is false.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "id" to id,
                "type" to (if (isFollow) 0 else 1))))
            onError = { errorLiveData.value = it }
            // The response arrives as a raw string, so the code and msg fields are read by hand
            // here.
            onSuccess = {
                val toJsonObject = it.toJsonObject()
                if (isFollow) {
                    // Code 1 posts a fixed confirmation text, -2 passes the server msg through the
                    // same success channel, -555 posts nothing, and any other code sends msg to
                    // errorLiveData.
                    when (toJsonObject.getInt("code")) {
                        1 -> disFollowLiveData.value ="已取消关注"
                        -2 -> disFollowLiveData.value =  toJsonObject.getString("msg")
                        -555 -> {
                            // ignored
                        }
                        else -> errorLiveData.value = toJsonObject.getString("msg")
                    }
                } else {
                    when (toJsonObject.getInt("code")) {
                        1 -> followLiveData.value = "关注成功"
                        -2 -> followLiveData.value = toJsonObject.getString("msg")
                        -555 -> {
                            // ignored
                        }
                        else -> errorLiveData.value = toJsonObject.getString("msg")
                    }
                }
            }
        }
    }

    /**
     * Hits the same endpoint as the single-argument overload but adds userId; both write to
     * expertLiveData, so whichever response arrives last wins.
     */
    fun getExpertInfo(id: Int,userId:String) {
        jobs += httpBaseBody<ExpertDetailEntity> {
            url = "specialist/getSpecialistDetail"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "id" to id,
                "userId" to userId)))
            onSuccess = { expertLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun getPoint(id: Int) {
        jobs += httpBaseListBody<HomeExpertTalkEntity> {
            url = "specialist/getSpecialistTalk"
            method = Method.POST
            // Always asks for the first page with three items.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "id" to id,
                "pageSize" to 3,
                "pageNum" to 1)))
            onSuccess = { pointLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
