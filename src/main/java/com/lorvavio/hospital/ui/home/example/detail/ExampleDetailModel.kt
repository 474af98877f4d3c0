/*
 * Loads a case's detail and comments from the server, and sends likes, comments and browse
 * records, publishing each result through LiveData fields. Every request method builds a POST body
 * from a parameter map, passing it through DecodeMap1.getParamJava and then toJsonString. Each one
 * adds the returned handle to the inherited jobs collection. A success writes to the LiveData for
 * that call. A failure from any call writes its message to the shared errorLiveData, so that field
 * alone does not tell observers which request failed. No call depends on another, so they can run
 * in any order.
 */
package com.lorvavio.hospital.ui.home.example.detail

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class ExampleDetailModel : BaseViewModel() {

    // 使用kotlin的懒加载方式来获取LiveData
    val exampleDetailLiveData by lazy { MutableLiveData<ExampleDetailEntity>() }
    /**
     * Each listCaseComment success replaces this list with one page of comments. Appending pages
     * together is left to the observer.
     */
    val exampleCommontListLiveData by lazy { MutableLiveData<List<ExampleCommentEntity>>() }
    val caseLikeLiveData by lazy { MutableLiveData<LikeEntity>() }
    /**
     * Holds the msg field of the addCaseComment response, not its payload.
     */
    val addCaseCommentLiveData by lazy { MutableLiveData<String>() }
    val addBrowseLiveData by lazy { MutableLiveData<Int>() }
    /**
     * All six request methods write here on failure.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * pageNum and pageSize are sent exactly as given, with no range check here.
     */
    fun listCaseComment(id: Int, pageNum: Int, pageSize: Int) {
        jobs += httpBaseListBody<ExampleCommentEntity> {
            url = "article/listCaseComment"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id,
                        "pageNum" to pageNum,
                        "pageSize" to pageSize
                    )
                )
            )
            onSuccess = {
                exampleCommontListLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * Both findCaseById overloads hit the same endpoint and publish to exampleDetailLiveData.
     * Whichever response arrives last overwrites the other, whichever overload sent it.
     */
    fun findCaseById(id: Int,userId: String) {
        jobs += httpBaseBody<ExampleDetailEntity> {
            url = "article/findCaseById"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id,
                        "userId" to userId
                    )
                )
            )
            onSuccess = {
                exampleDetailLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * Overload that leaves userId out of the request body.
     */
    fun findCaseById(id: Int) {
        jobs += httpBaseBody<ExampleDetailEntity> {
            url = "article/findCaseById"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id
                    )
                )
            )
            onSuccess = {
                exampleDetailLiveData.value = it
            }
            onError = {
                errorLiveData.value = it

            }
        }
    }

    /**
     * Sends only the case id, so whether this likes or cancels is decided by the server.
     */
    fun caseLike(id: Int) {
        jobs += httpBaseBody<LikeEntity> {
            url = "article/likeOrCancelCase"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id
                    )
                )
            )
            onSuccess = {
                caseLikeLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun addCaseComment(id: Int, comment: String) {
        // httpBaseObject1Body hands the callback the response envelope, which is why the success
        // handler reads a field of it rather than using the value directly.
        jobs += httpBaseObject1Body<String> {
            url = "article/addCaseComment"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id,
                        "comment" to comment
                    )
                )
            )
            onSuccess = {
                addCaseCommentLiveData.value = it.msg
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun addBrowse(id: Int) {
        jobs += httpBaseObject1Body<Int> {
            url = "article/addBrowse"
            method = Method.POST
            body = toJsonString(
                DecodeMap1.getParamJava(
                    mutableMapOf(
                        "id" to id
                    )
                )
            )
            // Publishes the envelope's data field, typed Int by the generic argument.
            onSuccess = {
                addBrowseLiveData.value = it.data
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
