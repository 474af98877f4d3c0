/*
 * Drives a password-reset screen by checking the typed phone number, SMS code and new password,
 * then passing them to ResetPasswordModel and reacting to its LiveData results. Requesting a code
 * calls getVerifyCode and starts a coroutine countdown that keeps the send button disabled. That
 * countdown is added to jobs so onDestroy can cancel it. A reset shows a loading indicator, which
 * is dismissed by whichever of resetLiveData or errorLiveData answers. The observers are
 * registered in initData, so model results reach the screen only after it runs.
 */
package com.lorvavio.hospital.ui.login

import com.pridanix.ktea.common.getInt
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.observe

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class ResetPasswordActivity : BaseActivity(){

    /**
     * Created on first use; ViewModelProviders returns the same model instance for this activity
     * across configuration changes.
     */
    val model by lazy { ViewModelProviders.of(this)[ResetPasswordModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this,false,true,R.color.white)
        setContentView(R.layout.activity_reset_password)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack).onclick {
            finish()
        }

        addSendCodeListener()

        // Checks run in order and stop at the first failure, so one tap shows at most one error
        // toast, and the model is called only when every check passes.
        findViewById<Button>(R.id.btCommit).onclick {
            val phoneNumber = findViewById<EditText>(R.id.etMobile).text.toString().trim()
            if (phoneNumber.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!phoneNumber.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            val verifyCode = findViewById<EditText>(R.id.etVerifyCode).text.toString().trim()
            if (verifyCode.isEmpty()) {
                errorToast("请输入短信验证码")
                return@onclick
            }
            val password = findViewById<EditText>(R.id.etPassword).text.toString().trim()
            if (password.isEmpty()) {
                errorToast("请输入密码")
                return@onclick
            }
            // Only lengths under six are rejected, so a six-character password such as abc123
            // passes this check.
            if (password.length < 6) {
                errorToast("密码个数必须大于6位")
                return@onclick
            }
            if (password.isOnlyNumbers()) {
                errorToast("密码不能为全数字,必须包含一个大写或小写字母")
                return@onclick
            }
            // Dismissed by the resetLiveData or errorLiveData observer below.
            showLoading()
            model.reset(phoneNumber,verifyCode,password)
        }

        model.verifyCodeLiveData.observe(this){
            infoToast(it)
        }

        model.resetLiveData.observe(this){ json ->
            dismissLoading()
            // Only a code of 1 counts as success and closes the screen; any other code shows the
            // response's msg field.
            if (json.getInt("code") == 1) {
                successToast("密码重置成功")
                finish()
            } else {
                errorToast(json.getString("msg"))
            }
        }

        model.errorLiveData.observe(this){
            dismissLoading()
            errorToast(it)
        }

    }


    private fun addSendCodeListener() {
        findViewById<TextView>(R.id.tvSendMsg).onclick {
            val phoneNumber = findViewById<EditText>(R.id.etMobile).text.toString().trim()
            if (phoneNumber.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!phoneNumber.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            // The countdown starts right after this request, without waiting for
            // verifyCodeLiveData to answer.
            model.getVerifyCode(phoneNumber)
            // Countdown before another code can be requested
            jobs += launchUI {
                findViewById<TextView>(R.id.tvSendMsg).isEnabled = false
                // Shows 59, 58, down to 1, one second apart, which is about 59 seconds before the
                // button is re-enabled.
                for (i in 59 downTo 1) {
                    if (!isActive) { break }
                    findViewById<TextView>(R.id.tvSendMsg).text = "$i"
                    delay(1000)
                }
                findViewById<TextView>(R.id.tvSendMsg).isEnabled = true
                findViewById<TextView>(R.id.tvSendMsg).text = "短信验证"
            }
        }
    }


    /**
     * Cancels every countdown job still running so none of them keep updating views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        jobs.forEach {
            it.cancel()
        }
        super.onDestroy()
    }
}
