/*
 * A view model that posts list requests to the server for examples and for domains, and publishes
 * the parsed results or error messages through LiveData. Each request sets the shared token on
 * RequestData and then picks a JSON style: the array style if Settings provides one, otherwise the
 * object style. If neither is present it throws IllegalArgumentException, and no request starts.
 * The job each request returns is added to the inherited jobs collection. Results go to
 * exampleListLiveData or domainLiveData, and failures from all three methods go to the one
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.home.example

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.DomainEntity
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.RequestData
import com.vise.log.ViseLog

class ExampleListModel : BaseViewModel() {

    /**
     * Created lazily on first access, so observers and success callbacks share one instance.
     */
    val exampleListLiveData: MutableLiveData<List<ExampleListEntity>> by lazy { MutableLiveData<List<ExampleListEntity>>() }
    /**
     * Shared by all three requests, so a value here does not say which request failed.
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Each pair holds a DomainEntity's name and id, in the order the response lists them.
     */
    val domainLiveData: MutableLiveData<List<Pair<String, Int>>> by lazy { MutableLiveData<List<Pair<String, Int>>>() }

    //examplelist
    fun getExampleList(fieldId: Int?, orderType: String?, orderField: String, pageNum: Int, title: String?) {
        // Optional keys are added only when non-null, so a missing filter is left out of the body
        // rather than sent as null. For example, (null, "desc", "time", 1, null) sends orderField,
        // orderType, pageSize 20 and pageNum 1.
        val map: MutableMap<String, Any> = mutableMapOf()
        map["orderField"] = orderField
        orderType?.let { map["orderType"] = it }
        title?.let { map["title"] = it }
        fieldId?.let { map["fieldId"] = it }
        // This overload always asks for 20 items per page; the overload below takes the size from
        // the caller.
        map["pageSize"] = 20
        map["pageNum"] = pageNum
        ViseLog.d("title====== $title")
        // The token is set before the style is chosen and set again inside the chosen branch.
        RequestData.setToken(Token.token)
        // The elvis chain gives the array style priority; objectStyle is read only when arrayStyle
        // returns null.
        jobs += (com.pridanix.ktea.Settings.arrayStyle()?.let {
            Log.d("httpBaseList", "3")
            RequestData.setToken(Token.token)
            httpBaseListForObject<List<ExampleListEntity>>(
                body = toJsonString(DecodeMap1.getParamJava(map)),
                url = "article/listCase",
                method = Method.POST,
                onSuccess = { response ->
                    exampleListLiveData.value = response
                },
                onError = { msg -> errorLiveData.value = msg },
                style = it
            )
        } ?: com.pridanix.ktea.Settings.objectStyle()?.let {
            // The log tags "3", "2" and "1" record which branch ran: array style, object style, or
            // the throw.
            Log.d("httpBaseList", "2")
            RequestData.setToken(Token.token)
            httpBaseListForObject<List<ExampleListEntity>>(
                body = toJsonString(DecodeMap1.getParamJava(map)),
                url = "article/listCase",
                method = Method.POST,
                onSuccess = { response ->
                    exampleListLiveData.value = response
                },
                onError = { msg -> errorLiveData.value = msg },
                style = it
            )
        } ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!").also { Log.d("httpBaseList", "1") })
    }

    /**
     * Same request as the overload above, except that pageSize is passed through unchanged with no
     * range check.
     */
    fun getExampleList(fieldId: Int?, orderType: String?, orderField: String, pageSize: Int, pageNum: Int, title: String?) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["orderField"] = orderField
        orderType?.let { map["orderType"] = it }
        title?.let { map["title"] = it }
        fieldId?.let { map["fieldId"] = it }
        map["pageSize"] = pageSize
        map["pageNum"] = pageNum
        ViseLog.d("title====== $title")
        RequestData.setToken(Token.token)
        jobs += (com.pridanix.ktea.Settings.arrayStyle()?.let {
            Log.d("httpBaseList", "3")
            RequestData.setToken(Token.token)
            httpBaseListForObject<List<ExampleListEntity>>(
                body = toJsonString(DecodeMap1.getParamJava(map)),
                url = "article/listCase",
                method = Method.POST,
                onSuccess = { response ->
                    exampleListLiveData.value = response
                },
                onError = { msg -> errorLiveData.value = msg },
                style = it
            )
        }
            ?: com.pridanix.ktea.Settings.objectStyle()?.let {
                Log.d("httpBaseList", "2")
                RequestData.setToken(Token.token)
                httpBaseListForObject<List<ExampleListEntity>>(
                    body = toJsonString(DecodeMap1.getParamJava(map)),
                    url = "article/listCase",
                    method = Method.POST,
                    onSuccess = { response ->
                        exampleListLiveData.value = response
                    },
                    onError = { msg -> errorLiveData.value = msg },
                    style = it
                )
            }
            ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!").also { Log.d("httpBaseList", "1") })
    }

    /**
     * Requests the domain list with an empty parameter map and follows the same style selection as
     * the example list.
     */
    fun getDomain() {
        RequestData.setToken(Token.token)
        jobs += (com.pridanix.ktea.Settings.arrayStyle()?.let {
            Log.d("httpBaseList", "3")
            RequestData.setToken(Token.token)
            httpBaseListForObject<List<DomainEntity>>(
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>())),
                url = "field/list",
                method = Method.POST,
                onSuccess = { response ->
                    domainLiveData.value = response.map {
                        // Only name and id are kept, so other DomainEntity fields are dropped
                        // before observers see the list.
                        Pair(it.name, it.id)
                    }
                },
                onError = { msg -> errorLiveData.value = msg },
                style = it
            )
        } ?: com.pridanix.ktea.Settings.objectStyle()?.let {
            // Object-style fallback; the request and the mapping are the same as in the
            // array-style branch.
            Log.d("httpBaseList", "2")
            RequestData.setToken(Token.token)
            httpBaseListForObject<List<DomainEntity>>(
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>())),
                url = "field/list",
                method = Method.POST,
                onSuccess = { response ->
                    domainLiveData.value = response.map {
                        Pair(it.name, it.id)
                    }
                },
                onError = { msg -> errorLiveData.value = msg },
                style = it
            )
        } ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!").also { Log.d("httpBaseList", "1") })
    }
}
