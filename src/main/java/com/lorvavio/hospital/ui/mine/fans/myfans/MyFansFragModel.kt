/*
 * Loads one page of a user's fans from the server and publishes the outcome through LiveData for
 * the UI. Each getFansStateList overload picks a JSON response style from Settings, preferring the
 * array style over the object style, and builds a POST NetWrapper whose callbacks set fansLiveData
 * or errorLiveData. It then runs the request in an IO coroutine added to the inherited jobs. That
 * coroutine reads the status field named by the style, posts TokenLose on RxBus when the status
 * matches the style's token-lose value, parses the data field into FansEntity objects, and
 * switches to launchUI to invoke at most one callback. The two overloads differ only in endpoint
 * and an extra userId field, and within each overload both style branches repeat the same steps.
 */
package com.lorvavio.hospital.ui.mine.fans.myfans

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.FansEntity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

/**
 * Holds no request state of its own: every call builds a fresh wrapper and coroutine, so
 * overlapping calls each deliver into the same two LiveData objects in whatever order they finish.
 */
class MyFansFragModel : BaseViewModel() {
    /**
     * Receives the parsed page on success; created lazily on first access, so observers and
     * callbacks share the same instance.
     */
    val fansLiveData by lazy { MutableLiveData<List<FansEntity>>() }
    /**
     * Receives a human-readable failure message, either from the server's message field or from
     * ExceptionHandle.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * Requests the caller's own fans. The page is chosen by pageSize and pageNum, and isByVip is
     * forwarded as a string filter. Returns immediately; results arrive later through the LiveData
     * fields.
     */
    fun getFansStateList(isByVip: String, pageSize: Int, pageNum: Int) {
        // Local alias for the view model's job collection; each launched request is appended to it
        // with +=.
        val jobs = this.jobs

        // Copies the current Token.token into the shared RequestData field on each call, so a
        // token changed since the previous request is used; the branches below assign it again.
        RequestData.token= Token.token
        // Array style wins when both are configured; the object style is consulted only when no
        // array style is set.
        if (Settings.arrayStyle()==null){
            // With neither style set there is no way to know the status or data field names, so
            // the call throws IllegalArgumentException before any network work.
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            Log.d("httpBaseList","2")
            val style = Settings.objectStyle()
        RequestData.token= Token.token
                // The null check lets style be used as non-null inside the coroutine below, where
                // its field-name properties are read.
                if (style == null) {
                    throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                }
                    // Typed as a list because the data field is parsed with JSON.parseArray,
                    // whichever style supplies the field names.
                    val wrapper = NetWrapper<List<FansEntity>>()
                    wrapper.url ="user/findSubordinateUserInfoByUserId"
                    wrapper.method = Method.POST
                    // The three paging and filter values go into a mutable map, which
                    // DecodeMap1.getParamJava turns into an object whose JSON string becomes the
                    // POST body.
                    wrapper.body =DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                        "isByVip" to isByVip,
                        "pageSize" to pageSize,
                        "pageNum" to pageNum
                    )).toJsonString()
                    // Runs inside launchUI below; LiveData.value may only be set from the main
                    // thread, which is why setValue rather than postValue is enough here.
                    wrapper.onSuccess={
                        fansLiveData.value =it
                    }
                    // Fed either from the server's message field or from ExceptionHandle's msg;
                    // never called together with onSuccess for the same response.
                    wrapper.onError={
                        errorLiveData.value = it
                    }

                    // Network I/O happens off the UI thread. data and errorMsg are collected here
                    // and handed to the callbacks afterwards, so the callbacks never run on the IO
                    // context.
                    jobs += launchIO {
                        var data: List<FansEntity>? = null
                        var errorMsg: String? = null
                        try {
                            val response =
                                HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                            // A non-2xx HTTP code skips JSON parsing and goes to the else branch,
                            // which wraps the response in a retrofit HttpException for
                            // ExceptionHandle.
                            if (response.isSuccessful) {
                                val data1 = response.body()!!.string()
                                // The raw body is trimmed before parsing so surrounding whitespace
                                // or newlines do not disturb toJsonObject.
                                val json = data1.trim().toString().toJsonObject()
                                // The status is compared as a string, so the configured status
                                // values must match the server's value after string conversion.
                                val status = json.getString(style.statusName)
                                // Token loss is signalled on the bus only when the style defines a
                                // token-lose value. A matching status produces no error message
                                // below, so the UI sees only the TokenLose event.
                                if (null != style.tokenLoseStatusValue){
                                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                                    if (status == style.tokenLoseStatusValue) {
                                        RxBus.BUS.post(TokenLose())
                                    }
                                }
                                // Example: if successStatusValue is "200" and the body's status
                                // field is "200", the data field is read; any other status leads
                                // to the message field instead.
                                if (status == style.successStatusValue) {
                                    val dataString =
                                        json.getString(style.dataName)
                                            .trim().toString()
                                    Log.d("httpBaseList","4")
                                    Log.d("httpBasedataString",dataString)
                                    // A data string of "[]" is not empty, so it parses to an empty
                                    // list and onSuccess still fires with it. Only an empty data
                                    // string leaves data null, in which case neither callback
                                    // runs.
                                    data = if (dataString.isNotEmpty()) {
                                        Log.d("httpBaseList","5")
                                        JSON.parseArray(dataString,FansEntity::class.java)
                                    } else {
                                        null
                                    }
                                }else {
                                    // Skipped for the token-lose status so that a lost session
                                    // does not also show an error message. With no token-lose
                                    // value configured, every non-success status reaches the
                                    // message field.
                                    if (status != style.tokenLoseStatusValue) {
                                        Log.d("httpBaseList","7")
                                        errorMsg = json.getString(style.messageName)
                                    }
                                }
                            } else {
                                // ExceptionHandle maps the HTTP failure to a displayable msg, the
                                // same path the catch block uses.
                                errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
                            }
                        } catch (e: Exception) {
                            // Catches every failure in the try, including network errors, JSON
                            // parsing errors and the !! on a missing response body, and turns it
                            // into a message instead of letting the coroutine fail.
                            errorMsg = ExceptionHandle.handleException(e).msg
                        }
                        // data is assigned only as the last step of a successful parse, and
                        // errorMsg only on the failure paths, so at most one of the two callbacks
                        // runs. join keeps the IO job active until the callbacks have finished.
                        launchUI {
                            data?.let { wrapper.onSuccess.invoke(it) }
                            errorMsg?.let { wrapper.onError.invoke(it) }
                        }.join()
                    }
        }else{
            // Array-style branch: identical steps to the object-style branch above, except that
            // all field names and status values come from the array style.
            Log.d("httpBaseList","3")
            // Settings.arrayStyle() is read a second time here; the null check below guards this
            // second read.
            val style = Settings.arrayStyle()
            RequestData.token= Token.token
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<FansEntity>>()
            wrapper.url ="user/findSubordinateUserInfoByUserId"
            wrapper.method = Method.POST
            wrapper.body =DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "isByVip" to isByVip,
                "pageSize" to pageSize,
                "pageNum" to pageNum
            )).toJsonString()

            wrapper.onSuccess ={
                fansLiveData.value = it
            }
             wrapper.onError={
                errorLiveData.value = it
            }

            // Same request, parsing and delivery sequence as the object-style branch, with style
            // here being the array style.
            jobs += launchIO {
                var data: List<FansEntity>? = null
                var errorMsg: String? = null
                try {
                    val response =
                        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                    if (response.isSuccessful) {
                        val data1 = response.body()!!.string()
                        val json = data1.trim().toString().toJsonObject()
                        val status = json.getString(style.statusName)
                        if (null != style.tokenLoseStatusValue){
                            Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                            if (status == style.tokenLoseStatusValue) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        // A status equal to the array style's success value is the only path that
                        // can fill data.
                        if (status == style.successStatusValue) {
                            val dataString =
                                json.getString(style.dataName)
                                    .trim().toString()
                            Log.d("httpBaseList","4")
                            Log.d("httpBasedataString",dataString)
                            data = if (dataString.isNotEmpty()) {
                                Log.d("httpBaseList","5")
                                JSON.parseArray(dataString,FansEntity::class.java)
                            } else {
                                null
                            }
                        }else {
                            // As above, the token-lose status suppresses the error message so only
                            // the RxBus event reports it.
                            if (status != style.tokenLoseStatusValue) {
                                Log.d("httpBaseList","7")
                                errorMsg = json.getString(style.messageName)
                            }
                        }
                    } else {
                        errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
                    }
                } catch (e: Exception) {
                    errorMsg = ExceptionHandle.handleException(e).msg
                }

                // Hands the result to the UI-side callbacks and waits for them before the IO job
                // ends.
                launchUI {
                    data?.let { wrapper.onSuccess.invoke(it) }
                    errorMsg?.let { wrapper.onError.invoke(it) }
                }.join()
            }
        }

    }

    /**
     * Variant that requests the fans of the user given by id rather than the caller. It uses a
     * separate endpoint and adds userId to the body; every other step matches the first overload.
     */
    fun getFansStateList(id: Int, isByVip: String, pageSize: Int, pageNum: Int) {
        val jobs = this.jobs

        RequestData.token= Token.token
        // The same style selection applies: array style first, then object style, otherwise
        // IllegalArgumentException.
        if (Settings.arrayStyle()==null){
            if (Settings.objectStyle() == null) {
                Log.d("httpBaseList","1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            Log.d("httpBaseList","2")
            val style = Settings.objectStyle()
        RequestData.token= Token.token
                if (style == null) {
                    throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                }
                    val wrapper = NetWrapper<List<FansEntity>>()
                    // Endpoint differs from the first overload only by its trailing 2.
                    wrapper.url ="user/findSubordinateUserInfoByUserId2"
                    wrapper.method = Method.POST
                    // Example body map for id 7, isByVip "1", pageSize 10, pageNum 1: userId 7,
                    // isByVip "1", pageSize 10, pageNum 1, passed through getParamJava and
                    // toJsonString.
                    wrapper.body =DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                        "userId" to id,
                        "isByVip" to isByVip,
                        "pageSize" to pageSize,
                        "pageNum" to pageNum
                    )).toJsonString()
                    wrapper.onSuccess={
                        fansLiveData.value =it
                    }
                    wrapper.onError={
                        errorLiveData.value = it
                    }

                    // The request runs off the UI thread and results are gathered into data or
                    // errorMsg exactly as in the first overload.
                    jobs += launchIO {
                        var data: List<FansEntity>? = null
                        var errorMsg: String? = null
                        try {
                            val response =
                                HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                            if (response.isSuccessful) {
                                val data1 = response.body()!!.string()
                                val json = data1.trim().toString().toJsonObject()
                                val status = json.getString(style.statusName)
                                if (null != style.tokenLoseStatusValue){
                                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                                    // A matching token-lose status posts TokenLose on the bus, and
                                    // errorMsg stays null for it below.
                                    if (status == style.tokenLoseStatusValue) {
                                        RxBus.BUS.post(TokenLose())
                                    }
                                }
                                if (status == style.successStatusValue) {
                                    val dataString =
                                        json.getString(style.dataName)
                                            .trim().toString()
                                    Log.d("httpBaseList","4")
                                    Log.d("httpBasedataString",dataString)
                                    // An empty data string yields no callback at all; a non-empty
                                    // one is parsed as an array of FansEntity.
                                    data = if (dataString.isNotEmpty()) {
                                        Log.d("httpBaseList","5")
                                        JSON.parseArray(dataString,FansEntity::class.java)
                                    } else {
                                        null
                                    }
                                }else {
                                    if (status != style.tokenLoseStatusValue) {
                                        Log.d("httpBaseList","7")
                                        errorMsg = json.getString(style.messageName)
                                    }
                                }
                            } else {
                                errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
                            }
                        } catch (e: Exception) {
                            errorMsg = ExceptionHandle.handleException(e).msg
                        }

                        // At most one callback fires, on the UI side, and the IO job waits for it
                        // through join.
                        launchUI {
                            data?.let { wrapper.onSuccess.invoke(it) }
                            errorMsg?.let { wrapper.onError.invoke(it) }
                        }.join()
                    }
        }else{
            Log.d("httpBaseList","3")
            // Array-style branch for the userId variant; only the source of the field names
            // changes.
            val style = Settings.arrayStyle()
            RequestData.token= Token.token
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<FansEntity>>()
            wrapper.url ="user/findSubordinateUserInfoByUserId2"
            wrapper.method = Method.POST
            // The same four fields as the object-style branch, including userId, so both branches
            // send identical bodies.
            wrapper.body =DecodeMap1.getParamJava(mutableMapOf<String, Any>(
                "userId" to id,
                "isByVip" to isByVip,
                "pageSize" to pageSize,
                "pageNum" to pageNum
            )).toJsonString()
            wrapper.onSuccess ={
                fansLiveData.value = it
            }
             wrapper.onError={
                errorLiveData.value = it
            }
            // Identical parsing and error mapping to the other three request blocks in this class.
            jobs += launchIO {
                var data: List<FansEntity>? = null
                var errorMsg: String? = null
                try {
                    val response =
                        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                    if (response.isSuccessful) {
                        val data1 = response.body()!!.string()
                        val json = data1.trim().toString().toJsonObject()
                        val status = json.getString(style.statusName)
                        if (null != style.tokenLoseStatusValue){
                            Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                            if (status == style.tokenLoseStatusValue) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        if (status == style.successStatusValue) {
                            val dataString =
                                json.getString(style.dataName)
                                    .trim().toString()
                            Log.d("httpBaseList","4")
                            Log.d("httpBasedataString",dataString)
                            data = if (dataString.isNotEmpty()) {
                                Log.d("httpBaseList","5")
                                JSON.parseArray(dataString,FansEntity::class.java)
                            } else {
                                null
                            }
                        }else {
                            if (status != style.tokenLoseStatusValue) {
                                Log.d("httpBaseList","7")
                                errorMsg = json.getString(style.messageName)
                            }
                        }
                    } else {
                        // Non-2xx responses are mapped through ExceptionHandle, like thrown
                        // exceptions.
                        errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
                    }
                } catch (e: Exception) {
                    errorMsg = ExceptionHandle.handleException(e).msg
                }

                // Delivers data or errorMsg to the LiveData-setting callbacks on the UI side
                // before the job completes.
                launchUI {
                    data?.let { wrapper.onSuccess.invoke(it) }
                    errorMsg?.let { wrapper.onError.invoke(it) }
                }.join()
            }
        }

    }
}
