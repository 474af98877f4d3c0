/*
 * Runs a phone-number and SMS-code login screen that asks a MobileLoginModel for a code, counts
 * down the resend button, and posts the login request. Results come back through three LiveData
 * streams observed in initData: errors, code-send messages and the login JSON. A successful login
 * stores the token, then opens either a hobby-selection screen or the home screen depending on a
 * server flag. Countdown coroutines are kept in jobs so onDestroy can cancel them.
 */
package com.lorvavio.hospital.ui.login

import com.pridanix.ktea.common.getInt
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_mobile_login.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

/**
 * 手机号login
 */
class MobileLoginActivity : BaseActivity() {

    /**
     * Created on first use; ViewModelProviders keeps one model per activity across configuration
     * changes.
     */
    private val model by lazy {
        ViewModelProviders.of(this)[MobileLoginModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)
        setContentView(R.layout.activity_mobile_login)
    }

    override fun initData() {
        addSendCodeListener()

        ivBack.onclick { finish() }
        // Checks run in order (empty number, bad format, empty code), and the first failure shows
        // a toast and returns without calling the model.
        btLogin.onclick {
            val mobile = etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            val verifyCode = etVerifyCode.text.toString().trim()
            if (verifyCode.isEmpty()) {
                errorToast("请输入短信验证码")
                return@onclick
            }
            // The loading indicator is dismissed by either the error observer or the login
            // observer, whichever fires.
            showLoading()
            model.login(mobile, verifyCode)
        }
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
        model.verifyCodeLiveData.observe(this) {
            infoToast(it)
        }
        model.loginLivaData.observe(this) {
            dismissLoading()
            // Only code 1 counts as success; the token is saved before navigating so the next
            // screen can use it.
            if (it.getInt("code") == 1) {
                val data = it.getJSONObject("data")
                val token = data.getString("token")
                Token.setToken(token)
                val msg = it.getString("msg")
                successToast(msg)
                val intent = Intent()
                // Clear the activities above the target
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // needField equal to 1 leads to ChooseHobbyActivity, any other value to
                // HomeActivity; finish then removes this screen.
                if (data.getInt("needField") == 1) {
                    intent.setClass(this, ChooseHobbyActivity::class.java)
                    startActivity(intent)
                } else {
                    intent.setClass(this, HomeActivity::class.java)
                    startActivity(intent)
                }
                finish()
            } else {
                val msg = it.getString("msg")
                infoToast(msg)
            }
        }
    }

    private fun addSendCodeListener() {
        tvSendMsg.onclick {
            val mobile = etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            // The countdown starts right after the request without waiting for its result.
            model.getVerifyCode(mobile)
            jobs += launchUI {
                tvSendMsg.isEnabled = false
                // Shows 59, 58 … 1, one second apart, so the button stays disabled for about 59
                // seconds.
                for (time in 59 downTo 1) {
                    if (!isActive) break
                    tvSendMsg.text = time.toString()
                    delay(1000)
                }
                tvSendMsg.isEnabled = true
                tvSendMsg.text = "短信验证"
            }
        }
    }

    override fun onDestroy() {
        // Cancels pending countdowns so they stop updating this activity's views once it is
        // destroyed.
        jobs.forEach { it.cancel() }
        super.onDestroy()
    }
}
