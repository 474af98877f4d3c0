/*
 * Loads home-screen content from a set of POST endpoints and publishes each result through a
 * LiveData that the UI observes. Each fetch method passes a parameter map through
 * DecodeMap1.getParamJava, serializes it to JSON as the body, and adds the request to the
 * inherited jobs collection. On success it assigns the parsed list to a LiveData. Every list fetch
 * reports failure to the shared errorLiveData, while the city check uses its own pair of LiveData.
 * The methods need no call order, but several share a destination, so whichever response arrives
 * last overwrites the value.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.entity.HomeActiveEntity
import com.lorvavio.hospital.entity.HomeBannerEntity
import com.lorvavio.hospital.entity.HomeBusinessEntity
import com.lorvavio.hospital.entity.HomeBusinessTopEntity
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class HomeModel : BaseViewModel() {

    /**
     * Each LiveData is created lazily on first access, so observing it before the matching fetch
     * runs is fine.
     */
    val settingLiveData by lazy{ MutableLiveData<List<CommonProblemEntity>>() }
    val testNoticeLiveData by lazy{ MutableLiveData<List<CommonProblemEntity>>() }
    val includeCityLiveData by lazy{ MutableLiveData<String>() }
    /**
     * Receives both the not-included message and network errors from isCityInclude, so observers
     * cannot tell the two cases apart.
     */
    val errorincludeCityLiveData by lazy{ MutableLiveData<String>() }
    /**
     * Shared by every list fetch below, so one failure message can replace another from an
     * unrelated request.
     */
    val errorLiveData by lazy{ MutableLiveData<String>() }
    val bannerLiveData by lazy{ MutableLiveData<List<HomeBannerEntity>>() }
    val newsLiveData by lazy{ MutableLiveData<List<HomeNewsEntity>>() }
    val talkLiveData by lazy{ MutableLiveData<List<HomeExpertTalkEntity>>() }
    val expertLiveData by lazy{ MutableLiveData<List<HomeExpertEntity>>() }

    val freeExpertLiveData by lazy{ MutableLiveData<List<HomeExpertEntity>>() }
    val businessLiveData by lazy{ MutableLiveData<List<HomeBusinessEntity>>() }
    val homeBusinessLiveData by lazy{ MutableLiveData<List<HomeBusinessTopEntity>>() }
    val activeLiveData by lazy{ MutableLiveData<List<HomeActiveEntity>>() }
    val serviceLiveData by lazy{ MutableLiveData<List<HomeActiveEntity>>() }
    /**
     * Unlike the fields above, this is a mutable, eagerly created property, and nothing in this
     * class sets its value.
     */
    var colorlist=MutableLiveData<ArrayList<Int>>()


    fun isCityInclude(city:String){
        // The whole city list is fetched and matched on the client; the request body carries no
        // parameters.
        jobs += httpBaseBody<JSONArray>(Request@{
            url = "city/list"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            onSuccess = {
                //请求成功
                var isInclude=false
                for(i in 0 until it.size){
                    // Only the server's name is trimmed, and the comparison is exact and
                    // case-sensitive. For example, a server value of "Beijing " matches the input
                    // "Beijing", but the input " Beijing" does not match.
                    if(city==it.getJSONObject(i).getString("cityName").trim()){
                        isInclude=true
                        break
                    }
                }
                if(isInclude){
                    includeCityLiveData.value=city
                }else{
                    // Also reached when the server returns an empty list, because the loop then
                    // never sets isInclude.
                    errorincludeCityLiveData.value="您所在的城市:$city 尚未进驻专家, 已为您切换到全国"
                }
            }
            onError = {
                //请求失败
                errorincludeCityLiveData.value = it
            }
        })
    }

    fun getBanner() {
        jobs += httpBaseListBody<HomeBannerEntity>(Request@{
            url = "home/getBanner"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("type" to 2)).toJsonString()
            onSuccess = { bannerLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getNews(){
        jobs += httpBaseListBody<HomeNewsEntity>(Request@{
            url = "article/listNews"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("pageNum" to 1, "pageSize" to 6)).toJsonString()
            onSuccess = { newsLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getTalks(){
        jobs += httpBaseListBody<HomeExpertTalkEntity>(Request@{
            url = "specialist/findAllSpecialistActic"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("pageNum" to 1, "pageSize" to 5)).toJsonString()
            onSuccess = { talkLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }


    fun getExperts(showStatus:Boolean) {
        jobs += httpBaseListBody<HomeExpertEntity>(Request@{
            url = "specialist/findSpecialistList"
            method = Method.POST
            // The flag changes both the filter and the page size. For example, true sends pageSize
            // 1000 with showStatus 1, and false sends pageSize 6 with showStatus 2.
            body = DecodeMap1.getParamJava(mutableMapOf("pageSize" to (if (showStatus) 1000 else 6), "pageNum" to 1, "showStatus" to if (showStatus) 1 else 2)).toJsonString()
            // Routes the list by the same flag, so free-service experts and regular experts stay
            // in separate LiveData.
            onSuccess = { if (showStatus) freeExpertLiveData.value =it else expertLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getExperts(showStatus:Boolean,pageSize:Int) {
        jobs += httpBaseListBody<HomeExpertEntity>(Request@{
            // This overload switches endpoints instead of sending showStatus. It fills the same
            // two LiveData as the overload above, so mixing the two overloads lets the later
            // response win.
            url = if(showStatus)"specialist/findPublicWelfareTopSpecialistList" else "specialist/findTopSpecialistList"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize, "pageNum" to 1)).toJsonString()
            onSuccess = { if (showStatus) freeExpertLiveData.value =it else expertLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getBusiness() {
        jobs += httpBaseListBody<HomeBusinessEntity>(Request@{
            url = "article/listOpportunity"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("pageNum" to 1, "pageSize" to 8)).toJsonString()
            onSuccess = { businessLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getHomeBusiness() {
        jobs += httpBaseListBody<HomeBusinessTopEntity>(Request@{
            url = "article/listOpportunityTop"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String,Any>()).toJsonString()
            onSuccess = { homeBusinessLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    fun getActive(isActivityService:Int) {
        jobs += httpBaseListBody<HomeActiveEntity>(Request@{
            url = "article/listActivity"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("pageNum" to 1, "pageSize" to 9,"isActivityService" to isActivityService,"orderField" to "order_num","orderType" to "desc")).toJsonString()
            // Only the value 1 goes to activeLiveData. Any other value, such as 0 or 2, goes to
            // serviceLiveData.
            onSuccess = { if(isActivityService==1) activeLiveData.value = it else serviceLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }


    /**
     * Uses the same endpoint as getTestNotice but writes to a separate LiveData, so both can be
     * loaded with different types without overwriting each other.
     */
    fun getSetting(type:String) {
        jobs += httpBaseListBody<CommonProblemEntity>(Request@{
            url =  "commonConfig/findListByType"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("type" to type)).toJsonString()
            onSuccess = { settingLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }

    /**
     * Same request as getSetting; only the destination LiveData differs.
     */
    fun getTestNotice(type:String) {
        jobs += httpBaseListBody<CommonProblemEntity>(Request@{
            url =  "commonConfig/findListByType"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("type" to type)).toJsonString()
            onSuccess = { testNoticeLiveData.value = it }
            onError = {errorLiveData.value = it }
        })
    }
}
