/*
 * Drives a checkout screen: it shows an order's price, lets the user apply a gift coupon and a
 * discount coupon, creates the order, and then pays for it directly or hands off to a payment
 * list. Incoming extras pick one of two flows: type "1" skips coupons and order creation and goes
 * straight to the payment list, while any other type wires up coupon selection and order creation.
 * Selected coupons arrive as RxBus CouponEvents; each one triggers ConfirmOrderModel.useCoupons,
 * whose result updates the payable price. On confirm, createOrder's reply decides, by its ispay
 * flag, whether to pay at once through PayListModel, ask for a pay password, or open
 * PayListActivity.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.CouponEntity
import com.lorvavio.hospital.entity.PayStatusEntity
import com.lorvavio.hospital.entity.PaymentRequestParam
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.GsonUtil
import com.lorvavio.hospital.tools.PayPswDialog
import com.lorvavio.hospital.ui.mine.PayPswActivity
import com.lorvavio.hospital.ui.mine.coupon.CouponEvent
import com.lorvavio.hospital.ui.mine.coupon.SelectCouponActivity
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_confirm_order.*

import java.io.Serializable

import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class ConfirmOrderActivity : BaseAct() {

    /**
     * Set to true only when gift coupons are reported available; a gift selection, and later
     * checks in the availability observer, set it back to false.
     */
    private var firstCoupon: Boolean? = false

    /**
     * Activity-scoped ViewModel that handles coupon lookup, coupon pricing and order creation.
     */
    val model by lazy {
        ViewModelProviders.of(this).get(ConfirmOrderModel::class.java)
    }
    /**
     * Activity-scoped ViewModel for payment, pay-password lookup and payment errors.
     */
    val modelPay by lazy {
        ViewModelProviders.of(this).get(PayListModel::class.java)
    }

    /**
     * One instance serves both the direct payment path and the password dialog path, so a field
     * set by one attempt, such as pay_pwd, stays set for the next.
     */
    val paymentRequestParam by lazy {
        PaymentRequestParam()
    }

    /**
     * An empty string means no gift coupon or discount coupon is selected; both ids are copied
     * into the order when it is created.
     */
    var giftId = ""
    var couponId = ""
    /**
     * Payable amount without the currency sign; it is updated from the useCoupons result and
     * passed as the price limit when choosing a discount coupon.
     */
    private var realPrice = ""
    var orderNumber = ""
    private var giftEntity: CouponEntity? = null //礼品卷
    private var couponEntity: CouponEntity? = null //优惠卷
    private var orderEntity: TakeOrderEntity? = null
    private var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)

    }

    override fun initData() {

        type = intent.getStringExtra("type")

        // The non-null cast throws if the "orderEntity" extra is missing.
        val orderEntity = intent.getSerializableExtra("orderEntity") as TakeOrderEntity

        // In this flow the gift and coupon rows are hidden and the price gets ".0" appended, so an
        // orderMoney of "50" shows as "￥50.0". No order is created here; the button reuses the
        // incoming orderNumber and passes isPay 2.
        if (type == "1") {
            tvGift.visibility = View.GONE
            tvCoupon.visibility = View.GONE
            v2.visibility = View.GONE
            v4.visibility = View.GONE
            tvTemp2.visibility = View.GONE
            tvTemp4.visibility = View.GONE
            tvTemp1.text = "送心意"
            tvOrderPrice.text = "￥${intent.getStringExtra("orderMoney")}.0"
            tvRealPrice.text = "￥${intent.getStringExtra("orderMoney")}.0"
            realPrice = intent.getStringExtra("orderMoney")
            btConfirm.singleClick {
                val intent = Intent(this, PayListActivity::class.java)
                intent.putExtra("orderNumber", this.intent.getStringExtra("orderNumber"))
                intent.putExtra("orderEntity", orderEntity as Serializable)
                intent.putExtra("type", "1")
                intent.putExtra("isPay", 2)
                startActivity(intent)
            }
        } else {
            realPrice = orderEntity.order_money.toString()
            tvOrderPrice.text = orderEntity.order_money.toString()
            //rxbus 接收选择的红包
            disposables.add(RxBus.BUS.toObservable(CouponEvent::class.java)
                    .subscribe {
                        Log.i("RxBus", GsonUtil.GsonString(it))
                        // Type 1 is a gift coupon. Choosing one clears any discount coupon,
                        // because that coupon was priced against the previous amount, and then
                        // reprices with the new giftId. Type 2 keeps the current giftId and adds
                        // the coupon. The useCoupons overload without a product number is used
                        // when product_no is null.
                        if (it.type == 1) {
                            couponId = ""
                            tvCoupon.text = "请选择优惠券"
                            giftEntity = it.entity
                            tvGift.text = it.entity.userDenomination.toString()
                            firstCoupon = false
                            tvCoupon.isClickable = true
                            tvCoupon.isEnabled = true
                            giftId = giftEntity!!.userCoupid
                            if (orderEntity.product_no == null) {
                                model.useCoupons(
                                    couponId, giftId, 1.0,
                                    orderEntity.expert_userid, orderEntity.order_money.toString()
                                )
                            } else {
                                model.useCoupons(
                                    orderEntity.product_no, couponId, giftId, 1.0,
                                    orderEntity.expert_userid, orderEntity.order_money.toString()
                                )
                            }
                        }
                        if (it.type == 2) {
                            couponEntity = it.entity
                            couponId = couponEntity!!.userCoupid
                            tvCoupon.text = couponEntity!!.userDenomination.toString()
                            if (orderEntity.product_no == null) {
                                model.useCoupons(
                                    couponId, giftId, 1.0,
                                    orderEntity.expert_userid, orderEntity.order_money.toString()
                                )
                            } else {
                                model.useCoupons(
                                    orderEntity.product_no, couponId, giftId, 1.0,
                                    orderEntity.expert_userid, orderEntity.order_money.toString()
                                )
                            }
                        }
                    })
            // realPrice is stored without "￥", so the parse in the tvCoupon click handler works
            // after any repricing. If the payable amount drops to 0 or less, for example when a
            // gift covers the whole order, the discount coupon field is disabled and shows a
            // not-available message.
            model.useCouponsLiveData.observe(this, Observer {
                realPrice = it!!.money.toString()
                tvRealPrice.text = realPrice

                if (it.useGift > 0) {
                    tvGift.text = it.useGift.toString()
                }
                if (it.useCoup > 0) {
                    tvCoupon.text = it.useCoup.toString()
                }
                if (CommonUtil.judgmentCostValue(realPrice).toDouble() <= 0) {
                    tvCoupon.text = "优惠券不可用"
                    tvCoupon.isClickable = false
                    tvCoupon.isEnabled = false
                } else {
                    tvCoupon.isClickable = true
                    tvCoupon.isEnabled = true
                }
            })

            tvOrderPrice.text = "￥${orderEntity.order_money}"
            tvRealPrice.text = "￥${orderEntity.order_money}"
            // Asks whether gift and discount coupons exist for this amount; the answer arrives in
            // couponIsUseLiveData.
            model.queryHasCoupon(orderEntity.order_money)
            // The checks run in sequence, so later ones override firstCoupon. With gifts available
            // and no coupons, the second check sets it true and the last check sets it back to
            // false. Only gifts plus coupons leaves it true, and in that case the coupon field
            // text is not changed.
            model.couponIsUseLiveData.observe(this, Observer {

                if (it!!.isGiftCoupons && it.isCoupons) {
                    tvGift.text = "请选择礼品券"
                    tvGift.isClickable = true
                    tvGift.isEnabled = true
                    firstCoupon = true
                }
                if (it.isGiftCoupons && !it.isCoupons) {
                    tvGift.text = "请选择礼品券"
                    tvGift.isClickable = true
                    tvGift.isEnabled = true
                    firstCoupon = true
                }
                if (!it.isGiftCoupons) {
                    tvGift.text = "暂无礼品券"
                    tvGift.isClickable = false
                    tvGift.isEnabled = false
                    firstCoupon = false
                }
                if (!it.isGiftCoupons && it.isCoupons) {
                    tvCoupon.text = "请选择优惠券"
                    tvCoupon.isClickable = true
                    tvCoupon.isEnabled = true
                    firstCoupon = false
                }
                if (!it.isCoupons) {
                    tvCoupon.text = "暂无优惠券"
                    tvCoupon.isClickable = false
                    tvCoupon.isEnabled = false
                    firstCoupon = false
                }

            })

            // The user and expert ids are blanked before sending, and order_money is parsed back
            // from the displayed order price with "￥" removed, so "￥100" gives 100.0. Discounts
            // travel separately as coupon_id and gift_id.
            btConfirm.singleClick {
                showLoading()
                orderEntity.coupon_id = couponId
                orderEntity.gift_id = giftId
                orderEntity.user_userid = ""
                orderEntity.expert_userid = ""
                orderEntity.order_money = tvOrderPrice.text.toString().replace("￥", "").toDouble()

                model.createOrder(orderEntity)

                // Without this guard, each click would add another observer, and a single reply
                // would run the handler several times.
                if (!model.orderNewLiveData.hasObservers())
                model.orderNewLiveData.observe(this, Observer {
                    dismissLoading()
                    // When isnormal is 2, the order waits for expert review, so no payment step
                    // follows and the screen closes.
                    if (orderEntity.isnormal == 2) {
                        successToast("订单创建成功，请等待专家审核!")
                        finish()
                    } else {
                        // order_money is replaced by the server's paymoney, so PayListActivity
                        // receives the amount actually due rather than the original price.
                        orderEntity.order_money = it!!.paymoney
                        orderNumber = it.order_id
                        // When ispay is 0, payment is requested right away with pay_mode 0 and no
                        // password step.
                        if (it.ispay == 0) {
                            paymentRequestParam.business_no = orderNumber
                            paymentRequestParam.uid = SharedPreferencesUser.getInstance().getUser(this@ConfirmOrderActivity).guuid
                            paymentRequestParam.client_type = 2
                            paymentRequestParam.body = "订单支付"
                            paymentRequestParam.pay_mode = 0
                            modelPay.getPayment(paymentRequestParam)
                        } else if (it.ispay == 1) {
                            // When the amount due is zero, nothing needs choosing on the payment
                            // list, so the flow checks for a pay password instead, and
                            // hasPayPasswordLiveData continues it.
                            if (orderEntity.order_money > 0) {
                                val intent = Intent(this, PayListActivity::class.java)
                                intent.putExtra("orderNumber", it.order_id)
                                intent.putExtra("orderEntity", orderEntity as Serializable)
                                intent.putExtra("type", this.intent.getStringExtra("type"))
                                intent.putExtra("isPay", it.ispay)
                                startActivity(intent)
                            } else {
                                modelPay.getHasPayPassword()
                            }
                        } else if (it.ispay == 2) {
                            val intent = Intent(this, PayListActivity::class.java)
                            intent.putExtra("orderNumber", it.order_id)
                            intent.putExtra("orderEntity", orderEntity as Serializable)
                            intent.putExtra("type", this.intent.getStringExtra("type"))
                            intent.putExtra("isPay", it.ispay)
                            startActivity(intent)
                        }
                    }

                })
            }
        }

        // Payment errors also end the loading state started by the confirm button or the password
        // dialog.
        modelPay.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

        // "1" means a pay password is set, so the dialog collects it. Any other value opens
        // PayPswActivity with type "1" to set one first.
        modelPay.hasPayPasswordLiveData.observe(this) {
            if (it == "1") {
                PayPswDialog(this).builder().setOnOkClick(object : PayPswDialog.OnOkClick {
                    override fun onOkClick(payPwd: String) {
                        showLoading()
                        paymentRequestParam.business_no = orderNumber
                        paymentRequestParam.uid = SharedPreferencesUser.getInstance().getUser(this@ConfirmOrderActivity).guuid
                        paymentRequestParam.client_type = 2
                        paymentRequestParam.body = "订单支付"
                        // The entered password goes through the MD5 extension three times in a row
                        // before it is sent.
                        paymentRequestParam.pay_pwd = payPwd.MD5().MD5().MD5()
                        paymentRequestParam.pay_mode = 0

                        modelPay.getPayment(paymentRequestParam)
                    }
                })
            } else {
                val intent = Intent(this, PayPswActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }

        // The payment result string becomes the status text. orderNumber comes from the
        // createOrder reply, so it is still empty if no order was created on this screen.
        modelPay.paymentLiveData.observe(this, Observer {
            dismissLoading()
            val intent = Intent(this, PayStatusActivity::class.java)
            val entity = PayStatusEntity()
            entity.orderNumber = orderNumber
            entity.isError = false
            entity.statusText = it
            entity.type = type
            intent.putExtra("status", entity)
            startActivity(intent)
        })

        // The chosen gift comes back through the CouponEvent subscription, not an activity result.
        // The full order price, not the discounted one, is passed as the limit.
        tvGift.singleClick {
            val intent = Intent()
            intent.setClass(this, SelectCouponActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("price", tvOrderPrice.text.toString().replace("￥", ""))
            startActivity(intent)
        }

        tvCoupon.singleClick {
            // This reads the displayed payable price. Before any repricing it still carries "￥",
            // which is stripped before the comparison.
            if (tvRealPrice.text.toString().replace("￥", "").toDouble() <= 0) {
                warningToast("费用为0不能使用优惠券！")
            } else {
                val intent = Intent()
                intent.setClass(this, SelectCouponActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("price", realPrice)
                startActivity(intent)
            }
        }

        ivBack.onclick {
            finish()
        }

        // A successful payment elsewhere closes this screen, so going back does not return to an
        // order that is already paid.
        disposables.add(RxBus.BUS.toObservable(PaySuccessEvent::class.java)
                .subscribe {
                    finish()
                })


        // Errors from order creation or coupon pricing end the loading state and show a toast.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

        // The pair holds an order number and an amount. An amount of exactly 0.00 goes straight to
        // a success status page; any other amount opens the payment list with isPay 1.
        model.orderLiveData.observe(this) {
            dismissLoading()
            if (it.second == 0.00) {
                val intent = Intent(this, PayStatusActivity::class.java)
                val entity = PayStatusEntity()
                entity.isError = false
                entity.orderNumber = it.first
                entity.statusText = "订单支付成功"
                intent.putExtra("status", entity)
                startActivity(intent)
            } else {
                val intent = Intent(this, PayListActivity::class.java)
                intent.putExtra("orderNumber", it.first)
                intent.putExtra("type", this.intent.getStringExtra("type"))
                intent.putExtra("isPay", 1)
                startActivity(intent)
            }
        }
    }
}
