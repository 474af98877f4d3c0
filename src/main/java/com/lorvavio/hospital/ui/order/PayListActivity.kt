/*
 * Collects a payment method for one order and starts the payment, then shows the result on
 * PayStatusActivity. The order number, the kind of order and whether a password is required come
 * from the launching Intent in onCreate, and initData wires the pay button and all PayListModel
 * observers. A button press fills the shared paymentRequestParam and calls one model request; the
 * LiveData observers react to each reply. Balance and diamond payments first check for a pay
 * password and ask for it in a dialog. Alipay results come back through the SDK callbacks, and
 * WeChat results come back as a WeChatPayEvent on RxBus.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.pay.WeChatPayEvent
import com.lorvavio.hospital.basic.pay.aliPay
import com.lorvavio.hospital.basic.pay.wechatPay
import com.lorvavio.hospital.entity.PayStatusEntity
import com.lorvavio.hospital.entity.PaymentRequestParam
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.tools.PayPswDialog
import com.lorvavio.hospital.ui.mine.PayPswActivity
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_pay_list.*

import unnamed.errorToast
import unnamed.infoToast

class PayListActivity : BaseAct() {
    private var type: String? = null
    private var isPay: Int? = null
    private lateinit var orderNumber: String

    private val model: PayListModel by lazy { ViewModelProviders.of(this).get(PayListModel::class.java) }
    /**
     * One instance is reused for every press of the pay button, so any field set on an earlier
     * attempt, such as pay_pwd, stays set on later attempts.
     */
    private val paymentRequestParam: PaymentRequestParam by lazy { PaymentRequestParam() }
    private var orderEntity: TakeOrderEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_list)
        type = intent.getStringExtra("type")//1:心意 2：平台订单 3.vip
        // Defaults to 0 when the extra is absent, so the password step is forced only when the
        // caller passes exactly 1.
        isPay = intent.getIntExtra("isPay", 0)
        orderNumber = intent.getStringExtra("orderNumber") //相应订单号
    }

    override fun initData() {
        // With both third-party options hidden for type "1", normally only balance or diamond can
        // be chosen, so a press falls through to the password check.
        if (type == "1") {
            rbAliPay.visibility = View.GONE
            rbWeChart.visibility = View.GONE
        }
        ivBack.onclick {
            finish()
        }
        // Closes this screen when any PaySuccessEvent is posted; opening PayStatusActivity by
        // itself never finishes it.
        disposables.add(RxBus.BUS.toObservable(PaySuccessEvent::class.java).subscribe {
            finish()
        })
        // The Disposable returned by singleClick is kept in disposables alongside the RxBus
        // subscriptions.
        disposables.add(btPay.singleClick {
            if (type == "1") {
                // This is read only for type "1", and the expert_uid branches below depend on it;
                // the cast fails if the caller left the extra out.
                orderEntity = intent.getSerializableExtra("orderEntity") as TakeOrderEntity
                paymentRequestParam.body = "送心意"
            } else if (type == "2") {
                paymentRequestParam.body = "订单支付"
            } else if (type == "3") {
                paymentRequestParam.body = "升级VIP"
            }

            paymentRequestParam.business_no = orderNumber
            paymentRequestParam.client_type = 2
            paymentRequestParam.uid = SharedPreferencesUser.getInstance().getUser(this).guuid
            // isPay == 1 sends every selection through the password dialog, which handles all four
            // methods again below.
            if (isPay == 1) {
                model.getHasPayPassword()
            } else {
                if (rbAliPay.isChecked) {
                    showLoading()
                    paymentRequestParam.pay_mode = 20
                    // Types "1" and "3" go through getBalanceInfo with code 10, and type "1" also
                    // passes the expert's uid. Type "2" sends the filled paymentRequestParam to
                    // getPayInfo instead.
                    if (type == "1") {
                        model.getBalanceInfo(orderNumber, 10, orderEntity!!.expert_uid)
                    } else if (type == "3") {
                        model.getBalanceInfo(orderNumber, 10)
                    } else {
                        model.getPayInfo(paymentRequestParam)
                    }
                } else if (rbWeChart.isChecked) {
                    paymentRequestParam.pay_mode = 11
                    // The WeChat branch mirrors Alipay, using code 11 and pay_mode 11.
                    if (type == "1") {
                        model.getBalanceInfo(orderNumber, 11, orderEntity!!.expert_uid)
                    } else if (type == "3") {
                        model.getBalanceInfo(orderNumber, 11)
                    } else {
                        model.getPayInfo(paymentRequestParam)
                    }
                } else {
                    // When neither third-party option is checked (balance, diamond or nothing), a
                    // password is required before paying.
                    model.getHasPayPassword()
                }
            }
        })
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this@PayListActivity, it)
        }
        model.hasPayPasswordLiveData.observe(this) {
            if (it.equals("1")) {//有支付密码
                PayPswDialog(this).builder()
                        .setOnOkClick(object : PayPswDialog.OnOkClick {
                            override fun onOkClick(payPwd: String) {
                                // Only paymentRequestParam, which type "2" uses, carries the
                                // password hashed three times with MD5. The getBalanceInfoWithPwd
                                // calls below receive the payPwd text exactly as typed into the
                                // dialog.
                                paymentRequestParam.pay_pwd = payPwd.MD5().MD5().MD5()
                                // Balance uses pay_mode 0 and code 20, and diamond uses pay_mode 1
                                // and code 21. The type routing is the same as in the button
                                // handler.
                                if (rbBalance.isChecked) {
                                    showLoading()
                                    paymentRequestParam.pay_mode = 0
                                    if (type == "1") {
                                        model.getBalanceInfoWithPwd(orderNumber, 20, payPwd, orderEntity!!.expert_uid)
                                    } else if (type == "3") {
                                        model.getBalanceInfoWithPwd(orderNumber, 20, payPwd)
                                    } else {
                                        model.getPayment(paymentRequestParam)
                                    }
                                } else if (rbDiamond.isChecked) {
                                    showLoading()
                                    paymentRequestParam.pay_mode = 1
                                    if (type == "1") {
                                        model.getBalanceInfoWithPwd(orderNumber, 21, payPwd, orderEntity!!.expert_uid)
                                    } else if (type == "3") {
                                        model.getBalanceInfoWithPwd(orderNumber, 21, payPwd)
                                    } else {
                                        model.getPayment(paymentRequestParam)
                                    }
                                } else if (rbAliPay.isChecked) {
                                    showLoading()
                                    paymentRequestParam.pay_mode = 20
                                    if (type == "1") {
                                        model.getBalanceInfo(orderNumber, 10, orderEntity!!.expert_uid)
                                    } else if (type == "3") {
                                        model.getBalanceInfo(orderNumber, 10)
                                    } else {
                                        model.getPayInfo(paymentRequestParam)
                                    }
                                } else if (rbWeChart.isChecked) {
                                    showLoading()
                                    paymentRequestParam.pay_mode = 11
                                    if (type == "1") {
                                        model.getBalanceInfo(orderNumber, 11, orderEntity!!.expert_uid)
                                    } else if (type == "3") {
                                        model.getBalanceInfo(orderNumber, 11)
                                    } else {
                                        model.getPayInfo(paymentRequestParam)
                                    }
                                } else {
                                    // No method is chosen, so no request is made and no loading is
                                    // shown.
                                    infoToast(this@PayListActivity, "请选择支付方式")
                                }
                            }
                        })

            } else {//没有支付密码
                // The user has no pay password yet, so they are sent to set one; the payment does
                // not resume here, and the user must press pay again.
                val intent = Intent(this, PayPswActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }
        // A password payment (getPayment) finished on the server, so it goes straight to a success
        // status page.
        model.paymentLiveData.observe(this, Observer {
            dismissLoading()
            val intent = Intent(this, PayStatusActivity::class.java)
            val status = PayStatusEntity()
            status.orderNumber = orderNumber
            status.isError = false
            status.statusText = it
            status.type = type
            intent.putExtra("status", status)
            startActivity(intent)
        })
        // The Intent and status are built before the SDK call so that both callbacks can fill in
        // only the outcome and reuse the same order number.
        model.aliPayInfoLiveData.observe(this) {
            dismissLoading()
            val intent = Intent(this, PayStatusActivity::class.java)
            val status = PayStatusEntity()
            status.orderNumber = orderNumber
            aliPay {
                this.activity = this@PayListActivity
                // content is the signed order string that the model returned, and it is handed
                // unchanged to the Alipay SDK.
                orderInfo = it!!.content
                onError = {
                    status.isError = true
                    status.statusText = it
                    status.type = type
                    intent.putExtra("status", status)
                    startActivity(intent)
                }
                onSuccess = {
                    status.isError = false
                    status.statusText = it
                    status.type = type
                    intent.putExtra("status", status)
                    startActivity(intent)
                }
            }
        }
        // Only a failure to launch WeChat is reported here; the actual payment result arrives
        // later through the WeChatPayEvent subscription below.
        model.wechatPayInfoLiveData.observe(this) {
            dismissLoading()
            wechatPay {
                this.activity = this@PayListActivity
                orderInfo = it!!
                onError = {
                    errorToast(this@PayListActivity, it)
                }
            }
        }
        // A reply to getBalanceInfo or getBalanceInfoWithPwd is treated as a success and shown
        // with its text.
        model.balanceLiveData.observe(this) {
            dismissLoading()
            val intent = Intent(this, PayStatusActivity::class.java)
            val status = PayStatusEntity()
            status.orderNumber = orderNumber
            status.isError = false
            status.statusText = it
            status.type = type
            intent.putExtra("status", status)
            startActivity(intent)
        }
        // observeOn moves the event to the main thread, so startActivity runs there whichever
        // thread posted the WeChat result.
        disposables.add(RxBus.BUS.toObservable(WeChatPayEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, PayStatusActivity::class.java)
                    val status = PayStatusEntity()
                    status.orderNumber = orderNumber
                    // isSuccess is inverted so the status page gets the same isError flag that the
                    // other result paths set.
                    status.isError = !it.isSuccess
                    status.statusText = it.msg
                    status.type = type
                    intent.putExtra("status", status)
                    startActivity(intent)
                })


    }


}
