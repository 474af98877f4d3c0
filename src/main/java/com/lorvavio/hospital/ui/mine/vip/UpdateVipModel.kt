/*
 * Sends POST requests to the vip endpoints and publishes what comes back through LiveData:
 * privilege lists and grade lists go to their own LiveData, order codes to orderLiveData, and
 * every failure message to errorLiveData. Each public fetch builds a request with httpBaseListBody
 * or httpBody and adds the returned job to jobs, and the callbacks write the LiveData. The two
 * suspend helpers run a request on the calling coroutine, interpret the JSON envelope described by
 * a JsonStyle, and then hand the outcome to the wrapper's callbacks on the UI through launchUI.
 * getUpdateListData and getFindVipGradeList both write updateLiveData, so observers cannot tell
 * which call produced a list.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.UpdateVipEntity
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

class UpdateVipModel : BaseViewModel() {
    /**
     * Shared by two fetch methods, so this holds whichever response arrived last.
     */
    val updateLiveData by lazy { MutableLiveData<List<UpdateVipEntity>>() }
    val vipPrivilegeByIdsLiveData by lazy { MutableLiveData<List<UpdateVipPrivilegeEntity>>() }

    fun getUpdateListData() {
        jobs += httpBaseListBody<UpdateVipEntity> {

            url = "vip/selectInit"
            method = Method.POST
            // The body carries no caller input. It is an empty parameter map passed through
            // getParamJava and serialized to JSON.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))

            onSuccess = { updateList: List<UpdateVipEntity> -> updateLiveData.value = updateList }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    fun getFindVipGradeList() {
        jobs += httpBaseListBody<UpdateVipEntity> {

            url = "vip/findVipGradeList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))

            onSuccess = { findVipGradeList: List<UpdateVipEntity> -> updateLiveData.value = findVipGradeList }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    /**
     * The privilegeIds string is sent unchanged as a single value. It is not split or checked
     * here.
     */
    fun getVipPrivilegeByIds(privilegeIds: String) {
        jobs += httpBaseListBody<UpdateVipPrivilegeEntity> {

            url = "vip/findVipPrivilegeByIds"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("privilegeIds" to privilegeIds)))

            onSuccess = { vipPrivilegeByIds: List<UpdateVipPrivilegeEntity> -> vipPrivilegeByIdsLiveData.value = vipPrivilegeByIds }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    /**
     * PayVipRequest fills in the URL, body and callbacks. The outcome lands in orderLiveData or
     * errorLiveData.
     */
    fun payVip(id: Int) {
        jobs += httpBody(PayVipRequest(id))
    }


    /**
     * Success is reported only when the status equals successStatusValue and the data text is not
     * empty. The error path is taken for any other status except the token-lose one, for a non-2xx
     * response, or for any exception. At most one callback runs, and neither runs for a successful
     * status with empty data or for a token-lose status.
     */
    suspend fun httpBaseListBody1(netWrapper: NetWrapper<List<UpdateVipPrivilegeEntity>>, style: JsonStyle) {
        var result: List<UpdateVipPrivilegeEntity>? = null
        var errors: String? = null


            try {
                val method = netWrapper.method
                val url = netWrapper.url
                val body = netWrapper.body
                // A null body throws here, and the catch below turns that into an error message.
                val response = HTTP.execute(method, url, body!!)
                if (response.isSuccessful) {

                    val body = response.body()!!.string().trim()

                    val jsonObject = body.toJsonObject()

                    val status = jsonObject.getString(style.statusName)
                    // The token-lose check comes before the success check, so a TokenLose event is
                    // posted even when the same status later matches the success value.
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {

                        // The data text is trimmed, so text that is only whitespace also leaves
                        // result null.
                        val dataString = jsonObject.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            result = JSON.parseArray(dataString, UpdateVipPrivilegeEntity::class.java)
                        }

                    } else if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        // The server's own message field becomes the error text.
                        errors = jsonObject.getString(style.messageName)
                    }
                } else {

                    // A non-2xx response is wrapped in an HttpException so that ExceptionHandle
                    // builds its message the same way as for thrown errors.
                    errors = ExceptionHandle.handleException(HttpException(response)).msg


                }
            } catch (e: Exception) {
                errors = ExceptionHandle.handleException(e).msg
            }



        // Callbacks run on the UI via launchUI because they write LiveData.value. join keeps this
        // function suspended until they have finished.
        val job = launchUI {
            result?.let { netWrapper.onSuccess.invoke(it) }
            errors?.let { netWrapper.onError.invoke(it) }

        }
        job.join()


    }
    /**
     * This follows the same steps and outcomes as httpBaseListBody1.
     */
    suspend fun httpBaseListBody2(netWrapper: NetWrapper<List<UpdateVipPrivilegeEntity>>, style: JsonStyle) {
        var result: List<UpdateVipPrivilegeEntity>? = null
        var errors: String? = null


        try {
            val method = netWrapper.method
            val url = netWrapper.url
            val body = netWrapper.body
            val response = HTTP.execute(method, url, body!!)
            if (response.isSuccessful) {

                val body = response.body()!!.string().trim()

                val jsonObject = body.toJsonObject()

                val status = jsonObject.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {

                    val dataString = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        result = JSON.parseArray(dataString, UpdateVipPrivilegeEntity::class.java)
                    }

                } else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errors = jsonObject.getString(style.messageName)
                }
            } else {

                errors = ExceptionHandle.handleException(HttpException(response)).msg


            }
        } catch (e: Exception) {
            errors = ExceptionHandle.handleException(e).msg
        }



        val job = launchUI {
            result?.let { netWrapper.onSuccess.invoke(it) }
            errors?.let { netWrapper.onError.invoke(it) }

        }
        job.join()


    }
    /**
     * LazyThreadSafetyMode.NONE does no locking, so this must be first read from one thread at a
     * time.
     */
    val orderLiveData by lazy(LazyThreadSafetyMode.NONE, OrderLiveDataFactory)

    val errorLiveData by lazy(LazyThreadSafetyMode.NONE, ErrorLiveDataFactory)

    /**
     * A named Function0 that supplies the initializer for the lazy delegate above.
     */
    internal object OrderLiveDataFactory : Function0<MutableLiveData<String>> {
        override fun invoke() = MutableLiveData<String>()
    }

    internal object ErrorLiveDataFactory : Function0<MutableLiveData<String>> {
        override fun invoke() = MutableLiveData<String>()
    }
    /**
     * An inner class, so that its callbacks can reach the outer view model's LiveData. httpBody
     * invokes it to fill in a NetWrapper.
     */
    inner class PayVipRequest(private val id: Int) : (NetWrapper<String>) -> Unit {

        override fun invoke(wrapper: NetWrapper<String>) {
            wrapper.url = "vip/createOrder"
            wrapper.method = Method.POST
            // The grade id is sent under vipGradeId. The map passes through getParamJava before it
            // is turned into JSON text.
            wrapper.body = DecodeMap1.getParamJava(
                mutableMapOf(
                    "vipGradeId" to id
                )
            ).toJsonString()

            wrapper.onError = OnError()
            wrapper.onSuccess = OnSuccess()
        }


        /**
         * Parses the raw response itself. A code of 1 sends data.code to orderLiveData; for
         * example, {"code":1,"data":{"code":"A1"}} gives "A1". Any other code sends msg to
         * errorLiveData. A missing code reads as 0 through fastjson's getIntValue, so it takes the
         * error branch.
         */
        inner class OnSuccess : (String) -> Unit {
            override fun invoke(it: String) {
                val json = it.toJsonObject()
                if (json.getIntValue("code") == 1) {
                    orderLiveData.value = json.getJSONObject("data").getString("code")
                } else {
                    errorLiveData.value = json.getString("msg")
                }
            }
        }

        /**
         * Transport-level error text is forwarded to errorLiveData unchanged.
         */
        inner class OnError : (String) -> Unit {
            override fun invoke(it: String) {
                errorLiveData.value = it
            }
        }
    }

}
