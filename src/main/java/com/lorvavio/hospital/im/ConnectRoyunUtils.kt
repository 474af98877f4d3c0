/*
 * Connects to and logs out of the RongIM service and keeps the stored user for token refreshes.
 * connectRoyun first reloads user from preferences, then connects; success and errors are only
 * logged. On a rejected token it requests a new token with that user's id, name and image on an IO
 * coroutine and saves it as imToken.
 */
package com.lorvavio.hospital.im

import android.util.Log

import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.tools.PreManager
import com.pridanix.ktea.common.launchIO

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

object ConnectRoyunUtils {

    /**
     * Rewritten on every connectRoyun call and read later inside the token callback, so it is null
     * when no user is stored.
     */
    var user: UserDetailEntity? = null

    /**
     * 连接融云
     */
    fun connectRoyun(token: String){

        user =SharedPreferencesUser.getInstance().getUser(MyApp.appCtx)

        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            //token过期，重新赋值

            override fun onTokenIncorrect() {
                Log.i("Royun", "--onTokenIncorrect")
                launchIO {
                    var token = GetToken.GetRongCloudToken(user?.id, user?.username, user?.img)
                    PreManager.instance().saveString("imToken", token)
                }
            }

            override fun onSuccess(userid: String) {
                Log.i("Royun", "--onSuccess连接im服务成功,用户：$userid")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Log.i("Royun", "--onError$errorCode")
            }

        })


    }


    fun disConnectRoyun(){
        RongIM.getInstance().logout()
    }


}
