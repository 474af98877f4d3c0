/*
 * Loads an expert talk's detail and its first comments, and sends follow, like and collect actions
 * for it. Each action is a POST request whose parameters pass through DecodeMap1.getParamJava and
 * are serialized to JSON. Every call adds its job to the inherited jobs collection. Each result is
 * published to its own LiveData, while a failure from any request lands in the shared
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.lorvavio.hospital.entity.DetailReplayEntity
import com.lorvavio.hospital.entity.DetailTalkEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class ExpertTalkDetailModel : BaseViewModel() {
    /**
     * All requests share this, so the value alone does not tell an observer which call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val talkLiveData by lazy { MutableLiveData<DetailTalkEntity>() }
    val messageLiveData by lazy { MutableLiveData<List<DetailReplayEntity>>() }
    val followLiveData by lazy { MutableLiveData<String>() }
    val disFollowLiveData by lazy { MutableLiveData<String>() }
    val allTalkLikeLiveData by lazy { MutableLiveData<String>() }
    val likeLiveData by lazy { MutableLiveData<String>() }
    val collectSpecialistTalkLiveData by lazy { MutableLiveData<String>() }

    fun getTalk(id: String, id2: String, userId: String) {
        jobs += httpBaseBody<DetailTalkEntity> {
            url = "specialist/getSpecialistTalkDetail"
            method = Method.POST
            // The userId key is left out entirely when userId is null or empty, as
            // TextUtils.isEmpty checks, rather than sent as an empty string.
            body = if (TextUtils.isEmpty(userId)) {
                toJsonString(DecodeMap1.getParamJava(mutableMapOf("articleId" to id, "specialistId" to id2)))
            } else {
                toJsonString(DecodeMap1.getParamJava(mutableMapOf("articleId" to id, "specialistId" to id2, "userId" to userId)))
            }
            // Assigning value rather than using postValue means this callback has to run on the
            // main thread, as LiveData requires for setValue.
            onSuccess = { talkLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun getMessage(id: String) {
        jobs += httpBaseListBody<DetailReplayEntity> {
            url = "user/getCommentSpecialistTalkList"
            method = Method.POST
            // Always asks for page 1 with a page size of 3, so only the first three comments are
            // loaded.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id, "pageNum" to 1, "pageSize" to 3)))
            onSuccess = { messageLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * Unlike getTalk, this overload includes userId even when it is empty.
     */
    fun getMessage(id: String, userId: String) {
        jobs += httpBaseListBody<DetailReplayEntity> {
            url = "user/getCommentSpecialistTalkList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id, "pageNum" to 1, "pageSize" to 3, "userId" to userId)))
            onSuccess = { messageLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun follow(id: String, isFollow: Boolean) {
        // The request object receives this view model and isFollow as given; no branching on
        // isFollow happens here.
        jobs += httpBody(FollowRequest(this, id, isFollow))
    }

    fun getAllLike(id: String) {
        jobs += httpBody(AllLikeRequest(this, id))
    }

    fun like(id: String) {
        jobs += httpBody {
            url = "user/likeSpecialistTalk"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id)))
            onSuccess = { likeLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * type is forwarded unchanged, with no check on its value before sending.
     */
    fun getCollectSpecialistTalk(id: String, type: String) {
        jobs += httpBody {
            url = "user/collectSpecialistTalk"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id, "type" to type)))
            onSuccess = { collectSpecialistTalkLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

}
