/*
 * Keeps account data in a private SharedPreferences file named "user", storing each UserEntity as
 * JSON under its mobile number and the current user under the key "user". Writes run inside
 * launchUI blocks. login stores the current user and posts it on RxBus, and quit posts true on
 * RxBus and clears only the current-user entry.
 */
package com.lorvavio.hospital.basic

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.entity.UserEntity
import com.pridanix.ktea.common.DeviceInfo
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.rxbus.RxBus

object User {

    private val NAME = "user"

    private val SP: SharedPreferences by lazy { MyApp.appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE) }

    val userSample: UserEntity by lazy {
        UserEntity().apply {
            userName = "张三"
            mobile = "1388888888"
        }
    }

    var deviceId: String = DeviceInfo.getDeviceId(MyApp.appCtx)

    fun login(userEntity: UserEntity) {
        launchUI {
            setUserInfo(userEntity)
            RxBus.BUS.post(userEntity)
        }
    }

    fun quit() {
        launchUI {
            RxBus.BUS.post(true)
            // Only the current-user key is removed, so per-mobile entries stay and find still
            // returns them after quit.
            SP.edit().remove(NAME).apply { apply();commit() }
        }
    }

    fun find(mobile: String): UserEntity? {
        // A missing key yields the default "", which returns null instead of being parsed.
        val string = SP.getString(mobile, "")!!
        return if (string.isEmpty()) null else JSON.parseObject<UserEntity>(
            string,
            UserEntity::class.java
        )
    }

    fun save(user: UserEntity) {
        launchUI {
            // Accounts are keyed by mobile, so saving another account with the same mobile
            // overwrites the earlier one.
            SP.edit().putString(user.mobile, JSON.toJSONString(user)).also {
                // keep the current user entry in sync when the same account is saved
                getUserInfo()?.apply {
                    if (user.mobile == this.mobile) {
                        it.remove(NAME)
                        it.putString(NAME, JSON.toJSONString(user))
                    }
                }
            }.apply { apply();commit() }
        }
    }

    fun getUserInfo(): UserEntity? {
        // An empty string means no current user, as after quit, and gives null.
        SP.getString(NAME, "")?.let {
            if (it.isNotEmpty()) {
                return JSON.parseObject(it, UserEntity::class.java)
            }
        }
        return null
    }

    fun setUserInfo(value: UserEntity?) {
        // A null value is ignored, so any stored current user is left unchanged.
        value?.let {
            launchUI {
                SP.edit().apply {
                    remove(NAME)
                    putString(NAME, JSON.toJSONString(it))
                    apply();commit()
                }
            }
        }
    }

}
