/*
 * Lets the user enter a new phone number, request an SMS code for it and submit both to
 * MobileModifyModel to change the account phone. Both buttons check the number locally before they
 * call the model. Results come back through the model's LiveData, whose observers hide the loading
 * indicator and show a toast, and a successful update closes the screen. Sending a code also
 * starts a countdown that disables the send button.
 */
package com.lorvavio.hospital.ui.mine.modifyphone

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_verify_new_phone.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.errorToast
import unnamed.successToast

class VerifyNewPhoneActivity: BaseActivity(){
    val model: MobileModifyModel by lazy {
        ViewModelProviders.of(this)[MobileModifyModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_new_phone)
    }

    override fun initData() {
        // The field starts out filled with the number passed in as the "phone" extra.
        val oldPhone = intent.getStringExtra("phone")
        etMobile.setText(oldPhone)
        //发送消息
        addSendCodeListener()

        ivBack.onclick {
            finish()
        }

        btModifyPhone.onclick {
            val phone = etMobile.text.toString().trim()
            if (phone.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!phone.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            val code = etVerifyCode.text.toString().trim()
            if (code.isEmpty()) {
                errorToast("请输入短信验证码")
                return@onclick
            }
            // The loading shown here is dismissed by the updateUserPhoneLiveData observer or the
            // errorLiveData observer.
            showLoading()
            model.updateUserPhone(phone,code)
        }

        model.judgePhoneCodeLivaData.observe(this, Observer {
            dismissLoading()
            successToast(it.toString())
        })
        model.updateUserPhoneLiveData.observe(this,Observer {
            dismissLoading()
            successToast("手机号修改成功!")
            finish()
        })
        //监听验证码发送的返回
        model.verifyCodeLiveData.observe(this, Observer {
            dismissLoading()
            successToast(it.toString())
        })

        // On error the loading indicator is hidden and the message shown, which leaves the screen
        // usable for another try.
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(it.toString())
        })
    }

    private fun addSendCodeListener()  {
        tvSendMsg.onclick {
            val phone = etMobile.text.toString().trim()
            if (phone.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!phone.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            ///发送验证码
            model.getVerifyCodeWithTag(phone)
            //开始计时
            jobs += launchUI {
                // Starting at 59, the button shows 59 down to 1, one number per second, for about
                // 59 seconds in all, and is then enabled again with its label restored.
                var seconds = 59
                tvSendMsg.isEnabled = false
                // The loop also ends if the coroutine is no longer active.
                while (seconds > 0 && isActive) {
                    tvSendMsg.text = "$seconds"
                    delay(1000)
                    seconds--
                }
                tvSendMsg.isEnabled = true
                tvSendMsg.text = "短信验证"

            }
        }

    }
}
