/*
 * Fetches a page of experts, the field list, the city list and the level list for a home screen,
 * and publishes each result through LiveData that is created on first access. The expert and field
 * fetches build a parameter map, serialize it as the POST body, set the request token, and fill a
 * NetWrapper with url, method, body and success and error callbacks. They then pass a coroutine
 * body to launchIO and add the returned job to jobs. The coroutine body depends on Settings: the
 * array JsonStyle is checked first, then the object style, and with neither the call throws
 * IllegalArgumentException. Every onError callback set here writes to the one shared
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.DomainEntity
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData
import com.vise.log.ViseLog

import kotlinx.coroutines.CoroutineScope

/**
 * Extends BaseViewModel, whose jobs collection receives the job from every fetch started here,
 * including the one returned by httpBody in getCity.
 */
class ExpertListModel : BaseViewModel() {

    /**
     * Each successful response from either getExpertList overload replaces the value wholesale, so
     * it holds only the latest response's list, not an accumulation of pages.
     */
    val expertListLiveData: MutableLiveData<List<HomeExpertEntity>> by lazy { MutableLiveData<List<HomeExpertEntity>>() }

    /**
     * Shared by getExpertList, getDomain and getLevel, so the message left here is from whichever
     * of them failed last; the value alone does not show which request it came from.
     */
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Builds the coroutine body that launchIO runs. The response is parsed with the given (object)
     * style as a list, and the wrapper's callbacks send success to expertListLiveData, failure to
     * errorLiveData.
     */
    private fun getExpertListObjectBody(wrapper: NetWrapper<List<HomeExpertEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            fetchExpertList(wrapper, style)
        }
    }

    /**
     * Same shape as getExpertListObjectBody but delegates to getExpertListBody2; the returned
     * lambda only captures wrapper and style and does nothing until launchIO runs it.
     */
    private fun getExpertListArrayBody(wrapper: NetWrapper<List<HomeExpertEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            getExpertListBody2(wrapper, style)
        }
    }

    /**
     * Optional filters go into the map only when non-null, so no null value is ever sent, and
     * pageSize is fixed at 20. Example: location set, lev -1, fieldId null, pageNum 2, keyword
     * null and showStatus 1 give exactly the keys location, pageSize 20, pageNum 2 and showStatus
     * 1.
     */
    fun getExpertList (location: String?, lev:Int?,fieldId:Int?, pageNum:Int, keyword:String?,showStatus:Int) {

        val map = mutableMapOf<String, Any>()

        if (location != null){
            map["location"] = location
        }

        if (fieldId != null){
            map["fieldId"] = fieldId
        }
        // The keyword is sent under the key "word", not "keyword".
        if (keyword != null)
        {
            map["word"] = keyword
        }
        if (lev != null)
        {
            // -1 is handled like null: no lev key is sent, so passing -1 removes the level filter
            // from the request.
            if (lev != -1 ){
                map["lev"] = lev
            }
        }
        map["pageSize"] = 20
        map["pageNum"] = pageNum
        map["showStatus"] = showStatus
        ViseLog.d("word====== $keyword")

        // The token is read from Token here and again inside each branch; both reads happen before
        // the wrapper is handed to launchIO.
        RequestData.setToken(Token.getToken())
        // The when is an expression: each non-throwing branch ends in launchIO, whose result is
        // what gets added to jobs, while the else branch throws before anything is added.
        jobs += when {
            // When both styles are set, the array style takes precedence, so the object branch
            // runs only if arrayStyle() returns null.
            Settings.arrayStyle() !== null -> {
                Log.d("httpBaseList", "3")

                // Reads arrayStyle() a second time; the elvis throw can only fire if the setting
                // turned null between the check above and this read.
                val style : JsonStyle = Settings.arrayStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<HomeExpertEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "specialist/findSpecialistList"
                    method = Method.POST
                    // The parameter map goes through DecodeMap1.getParamJava and toJsonString to
                    // become the JSON POST body.
                    body = DecodeMap1.getParamJava(map).toJsonString()
                    // getExpertListArrayBody hands its result to these callbacks, so they alone
                    // write expertListLiveData.
                    onSuccess = {
                        expertListLiveData.value = it
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                // Array style runs getExpertListBody2 through getExpertListArrayBody.
                launchIO(getExpertListArrayBody(wrapper, style))
            }
            Settings.objectStyle() !== null -> {
                Log.d("httpBaseList", "2")
                val style : JsonStyle = Settings.objectStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<HomeExpertEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "specialist/findSpecialistList"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(map).toJsonString()
                    onSuccess = {
                        expertListLiveData.value = it
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                // Object style runs fetchExpertList through getExpertListObjectBody.
                launchIO(getExpertListObjectBody(wrapper, style))
            }
            else -> {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }

    /**
     * Sends the same request as the other overload plus an orderField key, which is always present
     * because orderField is non-null. Only the coroutine bodies differ: getExpertListBody3 for
     * array style and GetExpertListHttpListBody for object style.
     */
    fun getExpertList (orderField: String,location: String?, lev:Int?,fieldId:Int?, pageNum:Int, keyword:String?,showStatus:Int) {

        val map = mutableMapOf<String, Any>()

        if (location != null){
            map["location"] = location
        }

        if (fieldId != null){
            map["fieldId"] = fieldId
        }
        if (keyword != null)
        {
            map["word"] = keyword
        }
        if (lev != null)
        {
            if (lev != -1 ){
                map["lev"] = lev
            }
        }
        map["orderField"] = orderField
        map["pageSize"] = 20
        map["pageNum"] = pageNum
        map["showStatus"] = showStatus
        ViseLog.d("word====== $keyword")

        RequestData.setToken(Token.getToken())
        jobs += when {
            Settings.arrayStyle() !== null -> {
                Log.d("httpBaseList", "3")

                val style : JsonStyle = Settings.arrayStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<HomeExpertEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "specialist/findSpecialistList"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(map).toJsonString()
                    onSuccess = {
                        expertListLiveData.value = it
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                launchIO(getExpertListOrderedArrayBody(wrapper, style))
            }
            Settings.objectStyle() !== null -> {
                Log.d("httpBaseList", "2")
                val style : JsonStyle = Settings.objectStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<HomeExpertEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "specialist/findSpecialistList"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(map).toJsonString()
                    onSuccess = {
                        expertListLiveData.value = it
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                launchIO(getExpertListOrderedObjectBody(wrapper, style))
            }
            else -> {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }
    /**
     * Holds (name, id) pairs built from the field list, in the order of the response list.
     */
    val domainLiveData: MutableLiveData<List<Pair<String,Int>>> by lazy { MutableLiveData<List<Pair<String,Int>>>() }

    /**
     * Posts an empty parameter map to field/list. onSuccess copies each DomainEntity's name and id
     * into a Pair, so a response of two entities becomes a two-element list in the same order, and
     * an empty response publishes an empty list.
     */
    fun getDomain() {

        RequestData.setToken(Token.getToken())
        jobs += when {
            Settings.arrayStyle() !== null -> {
                Log.d("httpBaseList", "3")

                val style : JsonStyle = Settings.arrayStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<DomainEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "field/list"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
                    onSuccess = { domainList ->
                        val pairList = mutableListOf<Pair<String,Int>>()
                        domainList.forEach {
                            pairList.add(Pair(it.name ,it.id ))
                        }
                        domainLiveData.value = pairList
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                // Array style runs GetDomainHttpListBody; object style, below, runs
                // httpBaseListDomain.
                launchIO(getDomainArrayBody(wrapper, style))
            }
            Settings.objectStyle() !== null -> {
                Log.d("httpBaseList", "2")
                val style : JsonStyle = Settings.objectStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
                RequestData.setToken(Token.getToken())
                val wrapper = NetWrapper<List<DomainEntity>>()//声明并创建Net包装对象
                with(wrapper) {                                    //填充请求数据
                    url = "field/list"
                    method = Method.POST
                    body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
                    onSuccess = { domainList ->
                        val pairList = mutableListOf<Pair<String,Int>>()
                        domainList.forEach {
                            pairList.add(Pair(it.name ,it.id ))
                        }
                        domainLiveData.value = pairList
                    }
                    onError = {
                        errorLiveData.value = it
                    }
                }
                launchIO(getDomainObjectBody(wrapper, style))
            }
            else -> {
                Log.d("httpBaseList", "1")
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
        }
    }

    /**
     * Pairs of city name and id, from the city list.
     */
    val cityLiveData: MutableLiveData<List<Pair<String,Int>>> by lazy { MutableLiveData<List<Pair<String,Int>>>() }

    /**
     * Unlike the other fetches, this one builds no wrapper or style here.
     * ExpertListModelGetCityRequest receives this model and does that work, and only the job that
     * httpBody yields is tracked.
     */
    fun getCity() {
        jobs += httpBody(ExpertListModelGetCityRequest(this))
    }

    /**
     * Pairs of trimmed level name and id.
     */
    val levelLiveData: MutableLiveData<List<Pair<String,Int>>> by lazy { MutableLiveData<List<Pair<String,Int>>>() }

    /**
     * Uses only the object style; there is no array-style branch. When objectStyle() is null it
     * throws IllegalArgumentException before setting the token or creating the wrapper. The
     * response is typed as a raw JSONArray and read field by field rather than as entities.
     */
    fun getLevel() {
        val style : JsonStyle = Settings.objectStyle()?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        RequestData.setToken(Token.getToken())
        val wrapper = NetWrapper<JSONArray>()//声明并创建Net包装对象
        with(wrapper) {                      //填充请求数据
            url = "level/list"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            onSuccess = { jsonArray ->
                val levelList = mutableListOf<Pair<String,Int>>()
                for (i in 0 until jsonArray.size) {
                    val item = jsonArray.getJSONObject(i)
                    // Whitespace around the name is trimmed before it is stored, for example "
                    // Level A " becomes "Level A".
                    val name = item.getString("name").trim()
                    // fastjson's getIntValue returns 0 for a missing "id", so such an entry
                    // appears with id 0.
                    val id = item.getIntValue("id")
                    levelList.add(Pair(name,id))
                }
                levelLiveData.value = levelList
            }
            onError = {
                errorLiveData.value = it
            }
        }
        // Here launchIO's result is added to jobs directly rather than through a when expression.
        jobs += launchIO(getLevelBody(wrapper, style))
    }

    /**
     * The returned lambda defers fetchLevel until launchIO runs it, with the JSONArray-typed
     * wrapper.
     */
    private fun getLevelBody(wrapper: NetWrapper<JSONArray>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            fetchLevel(wrapper, style)
        }
    }

    /**
     * The object-style field body; it calls httpBaseListDomain with the captured wrapper and style
     * once the coroutine runs.
     */
    private fun getDomainObjectBody(wrapper: NetWrapper<List<DomainEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            httpBaseListDomain(wrapper, style)
        }
    }

    /**
     * GetDomainHttpListBody is constructed only when the coroutine runs, and its invokeSuspend is
     * then called with the captured wrapper and style.
     */
    private fun getDomainArrayBody(wrapper: NetWrapper<List<DomainEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            with(GetDomainHttpListBody(wrapper, style)) { invokeSuspend() }
        }
    }

    /**
     * The array-style body of the ordered overload; getExpertListBody3 receives the captured
     * wrapper and style.
     */
    private fun getExpertListOrderedArrayBody(wrapper: NetWrapper<List<HomeExpertEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            getExpertListBody3(wrapper, style)
        }
    }

    /**
     * GetExpertListHttpListBody is constructed only when the coroutine runs, and its invokeSuspend
     * is then called with the captured wrapper and style.
     */
    private fun getExpertListOrderedObjectBody(wrapper: NetWrapper<List<HomeExpertEntity>>, style: JsonStyle): suspend CoroutineScope.() -> Unit {
        return {
            with(GetExpertListHttpListBody(wrapper, style)) { invokeSuspend() }
        }
    }
}
