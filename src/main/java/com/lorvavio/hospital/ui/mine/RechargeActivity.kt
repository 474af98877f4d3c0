/*
 * Lets the user enter a top-up amount, pick one of two payment channels and pay through
 * RechargeModel. A tap on the pay button asks the model whether a pay password exists. The answer
 * opens a PayPswDialog, and its OK button requests pay info for the chosen channel. The model
 * posts order info to one of two LiveData streams, and each goes to the matching aliPay or
 * wechatPay helper. Errors posted by the model dismiss loading and show a toast. The chosen
 * channel is kept in type, which both the check icons and the OK handler read.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.pay.aliPay
import com.lorvavio.hospital.basic.pay.wechatPay
import com.lorvavio.hospital.tools.ClearableEditText
import com.lorvavio.hospital.tools.PayPswDialog
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import unnamed.errorToast
import unnamed.infoToast
import unnamed.toast

class RechargeActivity : BaseAct() {

    // 1 = Alipay, 2 = WeChat
    var type = 1
    /**
     * The model is resolved on first use through ViewModelProviders, so this activity gets the
     * same RechargeModel instance across configuration changes.
     */
    private val rechargemodel by lazy {
        ViewModelProviders.of(this)[RechargeModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
    }

    override fun initData() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)!!
        ivBack.onclick {
            finish()
        }
        // Syncs both check icons with type before any tap. Since type starts at 1, the Alipay icon
        // starts selected.
        if (type == 1) {
            findViewById<ImageView>(R.id.ivAlipayCheck)!!.setImageResource(R.drawable.ic_bank_cbx_select)
            findViewById<ImageView>(R.id.ivWeixinCheck)!!.setImageResource(R.drawable.ic_bank_cbx_unselect)
        } else {
            findViewById<ImageView>(R.id.ivAlipayCheck)!!.setImageResource(R.drawable.ic_bank_cbx_unselect)
            findViewById<ImageView>(R.id.ivWeixinCheck)!!.setImageResource(R.drawable.ic_bank_cbx_select)
        }
        // Each check icon sets type and redraws both icons, so exactly one of them shows as
        // selected after a tap.
        findViewById<ImageView>(R.id.ivAlipayCheck)!!.onclick {
            type = 1
            findViewById<ImageView>(R.id.ivAlipayCheck)!!.setImageResource(R.drawable.ic_bank_cbx_select)
            findViewById<ImageView>(R.id.ivWeixinCheck)!!.setImageResource(R.drawable.ic_bank_cbx_unselect)
        }
        findViewById<ImageView>(R.id.ivWeixinCheck)!!.onclick {
            type = 2
            findViewById<ImageView>(R.id.ivAlipayCheck)!!.setImageResource(R.drawable.ic_bank_cbx_unselect)
            findViewById<ImageView>(R.id.ivWeixinCheck)!!.setImageResource(R.drawable.ic_bank_cbx_select)
        }
        val btnPay = findViewById<Button>(R.id.btnPay)!!
        btnPay.onclick {
            // Only emptiness is checked here. The amount is read again when the dialog's OK is
            // pressed, so any edit made in between is what gets sent.
            val text = findViewById<ClearableEditText>(R.id.cleEditText)!!.text
            if (text.isNotEmpty()) {
                rechargemodel.getHasPayPassword()
            } else {
                infoToast("请输入充值金额！")
            }
        }

        rechargemodel.errorLiveData.observe(this) {
            dismissLoading()
            this@RechargeActivity.errorToast(it)
        }
        rechargemodel.hasPayPasswordLiveData.observe(this) {
            if (it.equals("1")) {
                // On OK, type picks the second argument to getPayInfo: 10 when type is 1 and 11
                // when type is 2. Any other type sends no request.
                PayPswDialog(this@RechargeActivity).builder().setOnOkClick {
                    if (type == 1) {
                        rechargemodel.getPayInfo(findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString(), 10)
                    } else if (type == 2) {
                        rechargemodel.getPayInfo(findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString(), 11)
                    }
                }
            } else {
                PayPswDialog(this@RechargeActivity).builder().setOnOkClick {
                    if (type == 1) {
                        rechargemodel.getPayInfo(findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString(), 10)
                    } else if (type == 2) {
                        rechargemodel.getPayInfo(findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString(), 11)
                    }
                }
            }
        }
        // Order info from the model goes straight to aliPay. Both its success and failure messages
        // are shown as toasts.
        rechargemodel.aliPayInfoLiveData.observe(this) {
            aliPay {
                activity = this@RechargeActivity
                orderInfo = it
                onSuccess = { this@RechargeActivity.toast(it) }
                onError = { this@RechargeActivity.errorToast(it) }
            }
        }
        // No success callback is given to wechatPay, so only its failures are reported from here.
        rechargemodel.wechatPayInfoLiveData.observe(this) {
            wechatPay {
                activity = this@RechargeActivity
                orderInfo = it
                onError = { this@RechargeActivity.errorToast(it) }
            }
        }
    }
}
