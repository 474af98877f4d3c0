/*
 * Backs a detail screen for a specialist-disease knowledge article. Each public method sends one
 * POST request and reports the outcome only through the LiveData fields below; none of them
 * returns a value. Every request body is a string-keyed map passed through DecodeMap1.getParamJava
 * and then serialized with toJsonString. Each request is appended to the inherited jobs
 * collection. Failures from every call end up in the one shared errorLiveData, so an observer
 * cannot tell which request failed.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DetailKnowledgeEntity
import com.lorvavio.hospital.entity.DetailReplayEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.common.getInt

class KnowlegeDetailModel : BaseViewModel() {

    /**
     * Shared sink for all failures: onError texts, server msg values for codes that are not
     * handled, and exception messages from getAllLike, where e.message may be null, so null can be
     * posted.
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Each holder is created lazily on first access and then reused, so observers and later
     * requests always see the same instance.
     */
    val knowledgeLiveData: MutableLiveData<DetailKnowledgeEntity> by lazy { MutableLiveData<DetailKnowledgeEntity>() }
    val messageLiveData: MutableLiveData<List<DetailReplayEntity>> by lazy { MutableLiveData<List<DetailReplayEntity>>() }
    val followLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val disFollowLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val allTalkLikeLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val likeLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * 获取专病知识库详情
     */
    fun getKnowledge(id: String, id2: String) {
        // httpBaseBody hands onSuccess a DetailKnowledgeEntity that has already been parsed. The
        // id parameter is sent as articleId and id2 as specialistId, so swapping the arguments
        // swaps the keys.
        jobs +=
                httpBaseBody<DetailKnowledgeEntity> {
                    url = "specialist/getSpecialistArticleDetail"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                        set("articleId", id)
                        set("specialistId", id2)
                    }).toJsonString()
                    onError = {
                        errorLiveData.value = it
                    }
                    onSuccess = {
                        knowledgeLiveData.value = it
                    }
                }

    }

    /**
     * 点赞
     */
    fun like(id: String) {
        jobs +=
                httpBody<String> {
                    url = "user/likeSpecialistArticle"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                        set("articleId", id)
                    }).toJsonString()
                    onError = {
                        errorLiveData.value = it
                    }
                    // This callback never reads code. It publishes msg for every response it is
                    // given, so a like the server refuses still reaches likeLiveData rather than
                    // errorLiveData.
                    onSuccess = {
                        val jsonObject = it.toJsonObject()
                        likeLiveData.value = jsonObject.getString("msg")
                    }

                }
    }

    /**
     * 获取点赞数
     */
    fun getAllLike(id: String) {
        jobs +=
                httpBody<String> {
                    url = "user/getSpecialistArticleLikeNum"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                        set("articleId", id)
                    }).toJsonString()
                    onError = {
                        errorLiveData.value = it
                    }
                    onSuccess = {
                        try {
                            val jsonObject = it.toJsonObject()
                            // Only code 1 counts as success. For example, {code:1,data:"12"}
                            // publishes "12" as a string, while {code:0,msg:"x"} sends "x" to
                            // errorLiveData.
                            if (jsonObject.getInt("code") == 1) {
                                allTalkLikeLiveData.value = jsonObject.getString("data")
                            } else {
                                errorLiveData.value = jsonObject.getString("msg")
                            }
                        } catch (e: Exception) {
                            errorLiveData.value = e.message
                        }
                    }
                }
    }

    /**
     * 关注or取消关注
     */
    fun follow(id: String, isFollow: Boolean) {
        // isFollow is the current state. True calls concernCancel to unfollow, and false calls
        // concern to follow; both send the same {id} body.
        if (isFollow) {
            jobs +=
                    httpBody<String> {
                        url = "user/concernCancel"
                        method = Method.POST
                        body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                            set("id", id)
                        }).toJsonString()
                        onError = {
                            errorLiveData.value = it
                        }
                        onSuccess = {
                            val jsonObject = it.toJsonObject()
                            when (jsonObject.getInt("code")) {
                                // Code 1 posts fixed text. Code -2 is not treated as an error: its
                                // msg goes to the same disFollowLiveData. Any other code sends msg
                                // to errorLiveData.
                                1 -> {
                                    disFollowLiveData.value= "已取消关注"
                                }
                                -2 -> {
                                    disFollowLiveData.value= jsonObject.getString("msg")
                                }
                                else -> {
                                    errorLiveData.value = jsonObject.getString("msg")
                                }
                            }

                        }
                    }

        } else {
            jobs +=
                    httpBody<String> {
                        url = "user/concern"
                        method = Method.POST
                        body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                            set("id", id)
                        }).toJsonString()
                        onError = {
                            errorLiveData.value = it
                        }
                        onSuccess = {
                            val jsonObject = it.toJsonObject()
                            when (jsonObject.getInt("code")) {
                                // This mirrors the unfollow branch, but codes 1 and -2 are
                                // published through followLiveData instead.
                                1 -> {
                                    followLiveData.value= "关注成功"
                                }
                                -2 -> {
                                    followLiveData.value= jsonObject.getString("msg")
                                }

                                else -> {
                                    errorLiveData.value = jsonObject.getString("msg")
                                }
                            }
                        }
                    }
        }
    }

    /**
     * 获取文章评论列表
     */
    fun getMessage(id: String) {
        // httpBaseListBody hands onSuccess the parsed DetailReplayEntity list directly. The
        // article id is sent under the key id here, not articleId as in getKnowledge, like and
        // getAllLike.
        jobs +=
                httpBaseListBody<DetailReplayEntity> {
                    url = "user/getCommentSpecialistArticleList"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String, String>().apply {
                        set("id", id)
                    }).toJsonString()
                    onSuccess = {
                        messageLiveData.value = it
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
    }

}
