/*
 * Shows the details of one reservation order, picked by the "id" extra, and lets the user cancel
 * it, pay for it or open a chat with the expert, depending on the order status.
 * MyReserveDetailModel provides the data. initDetailData requests it once and registers the
 * observers, and onResume requests it again each time. Every detail emission reaches one observer,
 * which rebinds all views and click handlers. Cancelling goes through a confirm dialog to
 * model.cancelOrder, and its result closes the screen. For paid orders, a main-thread Handler
 * decrements the shared field second once a second until onDestroy removes it.
 */
package com.lorvavio.hospital.ui.mine.myreserve

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.im.TimerUtils
import com.lorvavio.hospital.tools.DateUtils
import com.lorvavio.hospital.tools.GsonUtil
import com.lorvavio.hospital.ui.order.PayListActivity
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import java.io.Serializable
import java.util.Locale

import kotlinx.android.synthetic.main.activity_my_reserve_detail.*

import unnamed.errorToast
import unnamed.infoToast

@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
class MyReserveDetailActivity : BaseAct() {
    lateinit var alertDialog1: AlertDialog
    /**
     * Assigned only by the detail observer, so the click handlers that read it work only after the
     * first detail has arrived.
     */
    lateinit var entity: OrderDetailEntity
    /**
     * Seconds left before the session starts. It is set from TimerUtils.subtractSecond for status
     * 3 and decremented by runnable on each tick.
     */
    var second: Int = 0
    private var second1: Int = 0

    private val model by lazy { ViewModelProviders.of(this).get(MyReserveDetailModel::class.java) }
    /**
     * Order id taken from the launch intent and passed to both getDetailData and cancelOrder.
     */
    private var id = ""
    private var state = -1
    private var nowTime = "2019-05-23 20:00:00"
    var startTime = "2019-05-23 20:00:00"
    var endTime = "2019-05-23 20:30:00"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reserve_detail)
        // The !! makes the activity throw on start if it was launched without an "id" string
        // extra.
        id = intent.getStringExtra("id")!!
        state = intent.getIntExtra("state", -1)
        logger("")
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        initDetailData()
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume means that coming back from the payment screen shows the new
        // status, because the detail observer rebinds everything.
        showLoading()
        model.getDetailData(id)
    }

    /**
     * Shows a non-cancelable confirm dialog whose message and confirm action depend on type. Only
     * type 1 calls the model, through cancelOrder with the user's id and the order id.
     */
    fun initDialog(type: Int, user: UserDetailEntity) {
        val content = when (type) {
            1 -> {
                "确认取消订单？"
            }
            2 -> {
                "确认订单驳回？"
            }
            3 -> {
                "确认订单审核通过？"
            }
            else -> ""
        }
        alertDialog1 = AlertDialog.Builder(this@MyReserveDetailActivity)
                .setMessage(content)
                .setPositiveButton("确定") { dialog, id ->
                    when (type) {
                        1 -> {
                            showLoading()
                            // this.id is the activity's order id. The lambda's own id parameter,
                            // which is the clicked button, shadows the bare name.
                            model.cancelOrder(user.id, this.id)
                        }
                        2 -> {
                            showLoading()
                        }
                        3 -> {
                            showLoading()
                        }

                    }
                }
                .setNegativeButton("取消") { dialog, id ->
                }.setCancelable(false).create()
        alertDialog1.show()

    }

    private fun initDetailData() {
        // The user is read once here and captured by the click lambdas below, so the name and img
        // sent to the chat are the values from setup time.
        val user = SharedPreferencesUser.getInstance().getUser(this)
        showLoading()
        model.getDetailData(id)
        // Runs on each detail emission, including those after onResume refetches. Each run
        // overwrites the texts and sets the click handlers again.
        model.reserveDetailLiveData.observe(this) { detail ->
            dismissLoading()
            this.entity = detail!!
            val orderId = entity.orderId
            val orderMoney = entity.orderMoney
            tv_orderNo.text = entity.orderId
            startTime = entity.startTime
            endTime = entity.endTime
            // Example: startTime "2019-05-23 20:00" and endTime "2019-05-23 20:30" give
            // "2019-05-23 20:00-20:30", because the last five characters of endTime are its hour
            // and minute.
            tv_times.text = entity.startTime + "-" + entity.endTime.substring(entity.endTime.length - 5)
            tv_content.text = entity.remark
            tv_name.text = entity.expertInfo
            tv_order_money.text = "￥" + entity.orderMoney
            tv_type.text = if (entity.orderType == 1) "线上" else "线下"
            tv_money.text = "￥" + entity.payMoney
            tv_time.text = entity.addTime
            // orderStatus decides which actions appear. Status 1 allows cancel, 2 allows cancel
            // and pay, 3 allows cancel and chat with a countdown, and 4 opens the chat history.
            // Statuses 0 and 4 hide cancel, and 5 only changes the label and colours.
            when (entity.orderStatus) {
                0 -> {
                    tv_state.text = "已取消"
                    tv_state.setTextColor(resources.getColor(R.color.text_red))
                    tv_fail_remarks.visibility = View.VISIBLE
                    tv_toPay.visibility = View.GONE
                    tv_cancel.visibility = View.GONE
                }
                1 -> {
                    tv_state.text = "未审核"
                    tv_state.setTextColor(resources.getColor(R.color.bg_blue))
                    tv_cancel.visibility = View.VISIBLE
                    tv_toPay.visibility = View.GONE
                    tv_cancel.visibility = View.VISIBLE
                }
                2 -> {
                    tv_state.text = "未支付"
                    tv_cancel.visibility = View.VISIBLE
                    tv_toPay.visibility = View.VISIBLE
                    tv_state.setTextColor(resources.getColor(R.color.text_yellow))
                    // The payment screen gets the order number, a TakeOrderEntity holding only the
                    // order money, type "2", and entity.ispay read at click time.
                    tv_toPay.singleClick {
                        val takeOrderEntity = TakeOrderEntity()
                        takeOrderEntity.order_money = orderMoney
                        val intent = Intent(this@MyReserveDetailActivity, PayListActivity::class.java)
                        intent.putExtra("orderNumber", orderId)
                        intent.putExtra("orderEntity", takeOrderEntity as Serializable)
                        intent.putExtra("type", "2")
                        intent.putExtra("isPay", entity.ispay)
                        startActivity(intent)
                    }
                }
                3 -> {
                    tv_state.text = "已支付"
                    ll_success.visibility = View.VISIBLE
                    tv_second.visibility = View.VISIBLE
                    tv_toPay.visibility = View.GONE
                    tv_state.setTextColor(resources.getColor(R.color.bg_date_green))
                    tv_cancel.visibility = View.VISIBLE
                    // Appending ":00" gives the minute-precision times a seconds part, as in the
                    // field defaults. The countdown starts only when isEffectiveDate returns
                    // false. Otherwise ll_success and tv_second keep the VISIBLE state set above.
                    if (!TimerUtils.isEffectiveDate(DateUtils.getTime(), entity.startTime + ":00", entity.endTime + ":00")) {
                        second = TimerUtils.subtractSecond(DateUtils.getTime(), entity.startTime + ":00")
                        // Example: second = 90 hides ll_success and shows the countdown, while 0
                        // or less shows ll_success instead.
                        if (second <= 0) {
                            ll_success.visibility = View.VISIBLE
                            tv_second.visibility = View.GONE
                        } else {
                            ll_success.visibility = View.GONE
                            tv_second.visibility = View.VISIBLE
                        }
                        // Starts the tick chain. The first tick runs one second later and
                        // decrements second.
                        handler.postDelayed(runnable, 1000)
                    }
                    rl_consult.singleClick {
                        if (TextUtils.isEmpty("001")) {
                            throw IllegalArgumentException()
                        }
                        val uri = Uri.parse("rong://" + applicationInfo?.processName)
                                .buildUpon()
                                .appendPath("conversation")
                                .appendPath("private".toLowerCase(Locale.US))
                                .appendQueryParameter("targetId", entity.expertUserId)
                                .appendQueryParameter("title", "与专家" + entity.expertInfo + "的聊天")
                                .build()
                        Log.i("tag", GsonUtil.GsonString(entity))
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.putExtra("nowTime", DateUtils.getTime())
                        intent.putExtra("startTime", entity.startTime + ":00")
                        intent.putExtra("endTime", entity.endTime + ":00")
                        intent.putExtra("userName", user.username)
                        intent.putExtra("img", user.img)
                        startActivity(intent)
                    }
                }
                4 -> {
                    tv_state.text = "已完成"
                    ll_success.visibility = View.VISIBLE
                    tv_fail_remarks.visibility = View.GONE
                    tv_state.setTextColor(resources.getColor(R.color.text_gray5))
                    tv_cancel.visibility = View.GONE
                    tvConsult.text = "查看记录"
                    ll_success.visibility = View.VISIBLE
                    rl_consult.singleClick {
                        if (TextUtils.isEmpty("001")) {
                            throw IllegalArgumentException()
                        }
                        // Same chat URI as for status 3, but with a history title, and the intent
                        // adds the extra type 2.
                        val uri = Uri.parse("rong://" + applicationInfo?.processName)
                                .buildUpon()
                                .appendPath("conversation")
                                .appendPath("private".toLowerCase(Locale.US))
                                .appendQueryParameter("targetId", entity.expertUserId)
                                .appendQueryParameter("title", "与专家" + entity.expertInfo + "的聊天记录")
                                .build()
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.putExtra("nowTime", DateUtils.getTime())
                        intent.putExtra("startTime", entity.startTime + ":00")
                        intent.putExtra("endTime", entity.endTime + ":00")
                        intent.putExtra("userName", user.username)
                        intent.putExtra("img", user.img)
                        intent.putExtra("type", 2)
                        startActivity(intent)
                    }
                }
                5 -> {
                    tv_state.text = "已开发票"
                    tv_fail_remarks.visibility = View.GONE
                    tv_state.setTextColor(resources.getColor(R.color.text_gray5))
                }
                else -> ""
            }
            // Set for every status, but it can only be clicked when tv_cancel is visible.
            tv_cancel.singleClick {
                initDialog(1, user)
            }

        }
        // A successful cancel shows the result and closes the screen. An error below only shows a
        // toast and leaves the screen open.
        model.cancelLiveData.observe(this, Observer {
            dismissLoading()
            infoToast(this, it.toString())
            finish()
        })
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this, it)
        }
    }

    override fun onDestroy() {
        // job取消
        jobs.forEach { it.cancel() }
        // Removing pending ticks stops runnable from touching views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    /**
     * Created while the activity is being constructed on the main thread, so runnable runs there
     * and its runOnUiThread blocks execute right away.
     */
    val handler = Handler()

    /**
     * 实现计时器
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {
            second--
            handler.removeCallbacks(this)
            // Removing pending copies before reposting keeps a single tick chain even if
            // postDelayed was called more than once. Example: with two posts pending, the first to
            // run removes the other and reposts itself, which leaves one.
            handler.postDelayed(this, 1000)
            Log.i("倒计时", second.toString())
            // The chain keeps rescheduling after second reaches zero. Only onDestroy stops it.
            tv_second.text = "剩余时间：" + TimerUtils.getTime(second)
            if (second <= 0) {
                runOnUiThread({ ll_success.visibility = View.VISIBLE
                    tv_second.visibility = View.GONE
                    })
            } else {
                runOnUiThread({ ll_success.visibility = View.GONE
                    tv_second.visibility = View.VISIBLE
                })
            }

        }
    }


}
