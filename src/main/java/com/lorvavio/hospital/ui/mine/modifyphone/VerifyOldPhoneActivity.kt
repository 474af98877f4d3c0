/*
 * Verifies the user's current phone number by SMS code before moving on to entering a new one. The
 * number is prefilled from the "phone" intent extra. Tapping the send text validates the number,
 * asks the model for a code and starts a countdown that locks the button. Tapping next validates
 * the number and code, shows loading and asks the model to check them. A successful check opens
 * VerifyNewPhoneActivity and closes this screen, while a sent code or an error only dismisses
 * loading and shows a toast.
 */
package com.lorvavio.hospital.ui.mine.modifyphone

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_verify_old_phone.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.errorToast
import unnamed.successToast

class VerifyOldPhoneActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_old_phone)
    }


    override fun initData() {
        etMobile.setText(intent.getStringExtra("phone"))
        addSendCodeListener()
        ivBack.onclick {
            finish()
        }
        btNext.onclick {
            val mobile =etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            val verifyCode=etVerifyCode.text.toString().trim()
            if (verifyCode.isEmpty()) {
                errorToast("请输入短信验证码")
                return@onclick
            }
            showLoading()
            // Loading stays visible until either the success observer or the error observer below
            // fires.
            model.judgePhoneCode(mobile,verifyCode)
        }

        model.judgePhoneCodeLivaData.observe(this, Observer {
            dismissLoading()
            successToast(it.toString())
            startActivity(Intent(this,VerifyNewPhoneActivity::class.java))
            finish()
        })
        model.verifyCodeLiveData.observe(this, Observer {
            dismissLoading()
            successToast(it.toString())
        })

        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(it.toString())
        })
    }

    private fun addSendCodeListener(){
        tvSendMsg.onclick{
            val mobile =etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }

            model.getVerifyCode(mobile)
            // Runs i from 59 down to 1 with a one-second delay each, so the button stays disabled
            // about 59 seconds before its label is restored.
            jobs += launchUI{
                // Count down before another code can be requested
                tvSendMsg.isEnabled =false
                for (i in 59 downTo  1){
                    if (!isActive){
                        break
                    }
                    tvSendMsg.text =i.toString()
                    delay(1000)
                }
                tvSendMsg.isEnabled =true
                tvSendMsg.text ="短信验证"
            }
        }
    }

    /**
     * Created on first access and scoped to this activity, so the click handlers and observers
     * share one instance.
     */
    internal val model:MobileModifyModel by lazy {
        ViewModelProviders.of(this).get(MobileModifyModel::class.java)
    }
}
