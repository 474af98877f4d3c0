/*
 * Lets the user set a payment password after SMS verification, with PayPswModel making the network
 * calls and reporting back through LiveData. The phone field is prefilled from the stored user.
 * Tapping send checks the number, requests a code and disables the send button for a countdown.
 * Commit checks phone, code and password in that order, shows loading and calls forgetPay. A
 * response whose code is 1 closes the screen; otherwise its msg is shown.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_pay_psw.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class PayPswActivity : BaseAct() {
    val model by lazy { ViewModelProviders.of(this).get(PayPswModel::class.java) }
    /**
     * Read from SharedPreferencesUser the first time it is accessed, which is when initData fills
     * the phone field.
     */
    private val user: UserDetailEntity by lazy { SharedPreferencesUser.getInstance().getUser(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_psw)
    }

    override fun initData() {
        etMobile.setText(user.phone.toString())
        iv_payPswBack.onclick { finish() }
        addSendCodeListener()
        btCommit.onclick {
            var tel = etMobile.text.toString().trim()
            if (tel.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!tel.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            var code = etVerifyCode.text.toString().trim()
            if (code.isEmpty()) {
                errorToast("请输入短信验证码")
                return@onclick
            }
            var pass = etPassword.text.toString().trim()
            if (pass.isEmpty()) {
                errorToast("请输入密码")
                return@onclick
            }
            // Only a lower bound is checked: "12345" is rejected, while "123456" and "1234567"
            // both pass.
            if (pass.length < 6) {
                errorToast("密码个数为6位")
                return@onclick
            }
            // The loading indicator is dismissed by whichever of the forgetPay observer or the
            // error observer receives a value first.
            showLoading()
            model.forgetPay(tel, code, pass)
        }
        model.verifyCodeLiveData.observe(this) { str ->
            infoToast(str)
        }
        model.forgetPayLiveData.observe(this) { j ->
            dismissLoading()
            // The JSON reply is read by its "code" field, and any value other than 1 falls through
            // to showing "msg".
            if (j.getInt("code") == 1) {
                successToast("设置支付密码成功")
                finish()
            } else {
                val msg = j.getString("msg")
                errorToast(msg)
            }
        }
        model.errorLiveData.observe(this) { str ->
            dismissLoading()
            errorToast(str)
        }
    }

    private fun addSendCodeListener() {
        tvSendMsg.onclick {
            val mobile = etMobile.text.toString().trim()
            when {
                mobile.isEmpty() -> errorToast("请输入手机号码")
                !mobile.isMobileNumber() -> errorToast("请输入正确的11位手机号码")
                else -> {
                    model.getVerifyCode(mobile)
                    // The countdown job is kept in jobs so that onDestroy can cancel it; the
                    // isActive check then ends the loop.
                    jobs += launchUI {
                        // count down before another code can be requested
                        tvSendMsg.isEnabled=false
                        // Shows 59, 58, … 1 with a one-second delay after each, so the button
                        // stays disabled for about 59 seconds before it is reset.
                        for (i in 59 downTo 1) {
                            if (!isActive) break
                            tvSendMsg.text = i.toString()
                            delay(1000)
                        }
                        tvSendMsg.isEnabled=true
                        tvSendMsg.text = "短信验证"
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Each job is cancelled before the superclass teardown, so a running countdown stops when
        // the screen is destroyed.
        jobs.forEach {
            it.cancel()
        }
        super.onDestroy()
    }
}
