/*
 * Shows the SMS verification step for adding a bank card. initData wires the back and finish
 * buttons, fills the prompt with a fixed number and attaches the send-code listener. Each tap
 * validates that number, asks RegisterModel for a code and runs a countdown coroutine. The
 * coroutine keeps the send button disabled until it finishes or is cancelled.
 */
package com.lorvavio.hospital.ui.mine.bankcard

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.login.RegisterModel
import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardActivity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.anko.find
import unnamed.errorToast

class SmsVerificationActivity : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_verification)
    }

    /**
     * The model is created on first use, which here is the first valid send-code tap.
     */
    private val model: RegisterModel by lazy {
        ViewModelProviders.of(this).get(RegisterModel::class.java)
    }
    override fun initData() {
        intent
        find<ImageView>(R.id.iv_back).onclick {
            finish()
        }
        find<Button>(R.id.btFinish).onclick {
            startActivity(Intent(this, SelectBankCardActivity::class.java))
        }
        find<TextView>(R.id.tvYanzheng).text = "请输入13000000000收到的短信验证码"
        addSendCodeListener("13000000000")
    }


    private fun addSendCodeListener(mobile: String) {

        find<TextView>(R.id.tvGetSmsCode).onclick {

            // Empty is checked before format, so each failure case gets its own prompt.
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber()) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }
            model.getVerifyCode(mobile)
            this@SmsVerificationActivity.jobs += launchUI {
                // 59-second countdown before the code can be requested again
                find<TextView>(R.id.tvGetSmsCode).isEnabled = false
                // Counts 59, 58 … 1 with a one-second delay each, so the button stays disabled for
                // about 59 seconds; a cancelled job stops at the next isActive check.
                for (i in 59 downTo 1) {
                    if (isActive.not()) break
                    find<TextView>(R.id.tvTime).setVisibility(View.VISIBLE)
                    find<TextView>(R.id.tvTime).setText("(%s)".format(i))
                    find<TextView>(R.id.tvGetSmsCode).setText("重新发送")
                    find<TextView>(R.id.tvGetSmsCode).setTextColor(resources.getColor(R.color.light_gray))
                    delay(1000)
                }
                // Runs after the loop ends normally or breaks on cancellation, and restores the
                // send button to its enabled, red state.
                find<TextView>(R.id.tvTime).setVisibility(View.GONE)
                find<TextView>(R.id.tvGetSmsCode).isEnabled = true
                find<TextView>(R.id.tvGetSmsCode).setText("短信验证")
                find<TextView>(R.id.tvGetSmsCode).setTextColor(resources.getColor(R.color.text_red))
            }

        }

    }
}
