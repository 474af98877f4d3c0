/*
 * Runs the screen where a user books an online (type 1) or offline (type 2) consultation with an
 * expert and then goes on to order confirmation. initData reads the intent extras, wires every
 * view and observer, and requests the expert's date list through the shared AppointmentModel;
 * getApi then loads the expert header and the booking notes. Tapping a date requests that day's
 * time slots, whose arrival opens the right drawer; tapping slots updates the shared fields
 * timeEntity, productNo and the price text. The pay button reads those fields after checkParam to
 * build a TakeOrderEntity for ConfirmOrderActivity.
 */
package com.lorvavio.hospital.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.math.BigDecimal

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.Config
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.lorvavio.hospital.entity.ProductDateRequestParam
import com.lorvavio.hospital.entity.ProductTimeRequestParam
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.ImageGetterUtils
import com.lorvavio.hospital.tools.dialog.BottomDialogView
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.order.adapter.AppointmentDateAdapter
import com.lorvavio.hospital.ui.order.adapter.AppointmentTimeAdapter
import com.pridanix.ktea.common.toCircle
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import kotlinx.android.synthetic.main.activity_appointment.*
import kotlinx.android.synthetic.main.dialog_appoint_describe.*

import unnamed.errorToast
import unnamed.infoToast

class AppointmentActivity : BaseAct() {

    /**
     * Scoped to this activity through ViewModelProviders, so every LiveData observed in initData
     * comes from this one instance.
     */
    private val model by lazy { ViewModelProviders.of(this).get(AppointmentModel::class.java) }
    /**
     * Drives the title, which form rows are shown, product_type "1"/"2" in both requests,
     * order_type, and the notes key passed in getApi.
     */
    private var type = 1//订单类型 1：线上订单  2：线下订单
    /**
     * Only used as the argument of model.getNotice; -1 when the extra is missing.
     */
    private var id = -1
    /**
     * Sent as ispay in both the date and the time-slot requests.
     */
    private var isFree: Int = 1//是否免费
    /**
     * Expert identifier, sent as expert_uid in the date request, the time-slot requests and the
     * order.
     */
    private var guuid = ""
    private var userId = ""//老K用户ID
    /**
     * Taken from the last tapped slot. It is written to the order only when rbCustomize is
     * unchecked, and the 60-minute branch replaces it with the first selected slot's ProductNo.
     */
    private var productNo: String? = ""//产品编号
    /**
     * Stays empty until commonProblemLiveData delivers, so the notice dialog has no text if it is
     * opened before then.
     */
    private var dialogContent = ""//预约说明
    private var consultContent: String? = ""//咨询内容
    /**
     * Mirrored into timeAdapter.selectCount and used by checkParam and the order's duration, so
     * all three must change together.
     */
    private var timeType = 1 //时间类型 1-30分钟 2-60分钟
    /**
     * The slot passed to the most recent time-list tap, which can be null; the 30-minute order
     * takes its TimeValue.
     */
    private var timeEntity: ProduceTimeEntity? = null
    private var dateEntity: ProduceDateEntity? = null
    /**
     * Display label of the tapped date; it is prefixed to the chosen times in tvTimes.
     */
    private var clickDay: String? = null

    private val dateAdapter by lazy { AppointmentDateAdapter() } //日期列表
    private val timeAdapter by lazy { AppointmentTimeAdapter() } //时间列表


    /**
     * Only sets the layout; the synthetic view references used in initData resolve against this
     * content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initData() {
        type = intent.getIntExtra("type", 1)
        id = intent.getIntExtra("id", -1)
        // These extras are assigned to non-null String fields, so the starting intent must carry
        // both guuid and userId.
        guuid = intent.getStringExtra("guuid")
        userId = intent.getStringExtra("userId")
        isFree =  intent.getIntExtra("isFree", 1)
        ivBack.onclick {
            finish()
        }
        tvTitle.text = if (type == 1) "线上咨询" else "线下咨询"
        // Online mode hides the address row; offline mode hides the duration and appointment-style
        // radio groups with their dividers and shows the address row.
        if (type == 1) {
            tvTemp7.visibility = View.GONE
            etAddress.visibility = View.GONE
        } else {
            tvTemp3.visibility = View.GONE
            tvTempAppointStyle.visibility = View.GONE
            v7.visibility = View.GONE
            v4.visibility = View.GONE
            tvTemp7.visibility = View.VISIBLE
            etAddress.visibility = View.VISIBLE
        }
        val dateRequestParam = ProductDateRequestParam()
        dateRequestParam.expert_uid = guuid
        dateRequestParam.ispay = isFree
        dateRequestParam.product_type = if (type == 1) { "1" } else { "2" }
        // The duration comes from whichever radio button is checked at startup, and both branches
        // load the date list. The same dateRequestParam object is reused later by the rb30 and
        // rb60 listeners.
        if (tvTemp3.checkedRadioButtonId == R.id.rb30) {
            timeType = 1
            timeAdapter.selectCount = 1
            showLoading()
            model.readDateList(dateRequestParam)
        } else {
            timeType = 2
            timeAdapter.selectCount = 2
            showLoading()
            model.readDateList(dateRequestParam)
        }
        // The request code 10 is not checked in onActivityResult, which reacts to any RESULT_OK
        // result.
        tvToInputConsult.singleClick {
            val intent = Intent(this@AppointmentActivity, ConsultContentActivity::class.java)
            intent.putExtra("text", consultContent)
            startActivityForResult(intent, 10)
        }
        // Each tap inflates a new bottom dialog that renders dialogContent as HTML, with images
        // loaded through MyImageGetter into the dialog's ivContent; both close and confirm only
        // dismiss it.
        tvLookAppointNotice.singleClick {
            val view = LayoutInflater.from(this@AppointmentActivity).inflate(R.layout.dialog_appoint_describe, null)
            val dialog = BottomDialogView(this@AppointmentActivity, view, true, true)
            dialog.show()
            dialog.findViewById<TextView>(R.id.tvContent).text =
                Html.fromHtml(dialogContent, ImageGetterUtils.MyImageGetter(this@AppointmentActivity, dialog.ivContent), null)
            dialog.ivClose.setOnClickListener {
                dialog.dismiss()
            }
            dialog.tvConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
        // Switching duration clears the chosen slots and the time text, then refetches the date
        // list with the unchanged parameters.
        rb30.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                timeType = 1
                timeAdapter.selectCount = 1
                timeAdapter.clearSelectedState()
                tvTimes.text = "请选择预约时间"
                showLoading()
                model.readDateList(dateRequestParam)
            }
        }
        rb60.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                timeType = 2
                timeAdapter.selectCount = 2
                timeAdapter.clearSelectedState()
                tvTimes.text = "请选择预约时间"
                showLoading()
                model.readDateList(dateRequestParam)
            }
        }
        // Changing the appointment style deselects every selected slot by toggling each selected
        // position back off.
        tvTempAppointStyle.setOnCheckedChangeListener{ _, _ ->
            tvTimes.text = "请选择预约时间"
            for (k in timeAdapter.getSelectedItemPosition()) {
                if (timeAdapter.isSelected(k)) {
                    timeAdapter.switchSelectedState(k)
                }
            }
        }
        // Locked closed so the user cannot swipe it open; it opens only from the
        // productTimeLiveData observer and closes through tvClose.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.setDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }
            override fun onDrawerClosed(drawerView: View) {
                Log.i("TAG", "关闭")
            }
            override fun onDrawerOpened(drawerView: View) {
                Log.i("TAG", "打开")
            }
        })
        tvClose.singleClick {
            drawerLayout.closeDrawers()
        }
        //支付成功
        disposables.add(RxBus.BUS.toObservable(PaySuccessEvent::class.java).subscribe { this@AppointmentActivity.finish() })
        // Seven columns, so each grid row holds one week of dates.
        rvDate.layoutManager = GridLayoutManager(this, 7, LinearLayoutManager.VERTICAL, false)
        rvDate.isNestedScrollingEnabled = false
        // Position of the last tapped date, captured by the listener below. Slots are cleared only
        // when a different date is tapped, so tapping the same date again keeps the current
        // selection.
        var pos = -1
        dateAdapter.listener = { produceDateEntity, position ->
            val canBook = produceDateEntity.IsBookable == 1
            showLoading()
            dateEntity = produceDateEntity
            clickDay = produceDateEntity.ReleaseDateShow
            val timeRequestParam = ProductTimeRequestParam()
            timeRequestParam.expert_uid = guuid
            timeRequestParam.release_date = produceDateEntity.ReleaseDate
            timeRequestParam.ispay = isFree
            timeRequestParam.product_type = if (type == 1) { "1" } else { "2" }
            if (canBook) {
                // rbCustomize picks the custom-time request (readSupplelist) over the regular slot
                // list (readTimeList).
                if (rbCustomize.isChecked) {
                    model.readSupplelist(timeRequestParam)
                    //切换日期时清空已选时间
                    if (pos != position) {
                        tvTimes.text = "请选择预约时间"
                        pos = position
                        timeAdapter.clearSelectedState()
                    }
                } else {
                    model.readTimeList(timeRequestParam)
                    if (pos != position) {
                        tvTimes.text = "请选择预约时间"
                        pos = position
                        timeAdapter.clearSelectedState()
                    }
                }
            } else {
                //不可预约的日期只允许自定义时间
                if (rbCustomize.isChecked) {
                    model.readSupplelist(timeRequestParam)
                    if (pos != position) {
                        tvTimes.text = "请选择预约时间"
                        pos = position
                        timeAdapter.clearSelectedState()
                    }
                } else {
                    dismissLoading()
                    infoToast("当前时间不可预约!")
                }
            }
        }
        rvDate.adapter = dateAdapter

        rvTimes.layoutManager = LinearLayoutManager(this)
        rvTimes.isNestedScrollingEnabled = false
        rvTimes.adapter = timeAdapter
        // The price is recomputed from every selected slot, not just the tapped one. UnitPrice
        // goes through toString into BigDecimal so sums stay exact: 0.1 + 0.2 shows as "0.3元". The
        // time text becomes clickDay followed by each TimeDisplay, with each display preceded by
        // two spaces.
        timeAdapter.listener = { timeEntity, position ->
            this@AppointmentActivity.timeEntity = timeEntity
            etAddress.text = CommonUtil.judgmentTxtValue(timeEntity?.SubsAddress)
            val selectItemList = timeAdapter.getSelectedItemList()
            var price = BigDecimal("0.0")
            var time = ""
            for (item in selectItemList) {
                price = price.add(BigDecimal(item.UnitPrice.toString()))
                time += "  " + item.TimeDisplay
            }
            if (selectItemList.isEmpty()) {
                tvTimes.setTextColor(Color.parseColor("#666666"))
                tvTimes.text = "请选择预约时间"
            } else {
                tvTimes.setTextColor(Color.parseColor("#88E6A5"))
                tvTimes.text = clickDay + time
            }
            productNo = this@AppointmentActivity.timeEntity?.ProductNo
            tvPrice.text = String.format("%s元", price.toPlainString())
        }
        // Each observer dismisses the loading indicator, because showLoading precedes every
        // request.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
        model.noticeLiveData.observe(this) {
            dismissLoading()
            Glide.with(this).load(it.img).toCircle().into(ivIcon)
            tvName.text = it.username.trim()
        }

        model.commonProblemLiveData.observe(this) {
            dismissLoading()
            // Only the first returned entry's note becomes the notice dialog content; an empty
            // list leaves dialogContent unchanged.
            it.firstOrNull()?.let { first -> dialogContent = first.note.toString().trim() }
        }

        model.productDateLiveData.observe(this) {
            dismissLoading()
            dateAdapter.update(it)
        }

        // Slot data arriving is what opens the drawer, and the drawer header shows the tapped
        // date's ReleaseDate.
        model.productTimeLiveData.observe(this) {
            dismissLoading()
            drawerLayout.openDrawer(Gravity.RIGHT)
            if (dateEntity != null) {
                tvRightDate.text = dateEntity!!.ReleaseDate
            }
            timeAdapter.update(it)
        }
        //咨询服务协议
        tvAgreement.onclick {
            val intent = Intent()
            intent.setClass(this@AppointmentActivity, AnotherWebActivity::class.java)
            intent.putExtra("type", "agreement")
            intent.putExtra("id", Config.SERVE_AGREEMENT)
            startActivity(intent)
        }
        //咨询支付
        tvPay.singleClick {
            // The checks run in order: login token, agreement checkbox, consultation text, then
            // checkParam. The first failure stops the tap, and a missing token posts TokenLose
            // instead of showing a toast.
            if (Token.token.isEmpty()) {
                RxBus.BUS.post(TokenLose())
                return@singleClick
            }
            if (!cbxAgreement.isChecked) {
                errorToast("请先阅读并同意咨询服务协议!")
                return@singleClick
            }
            if (consultContent!!.isEmpty()) {
                errorToast("请输入咨询内容")
                return@singleClick
            }
            val address = etAddress.text.toString().trim()
            if (checkParam()) {
                val user: UserDetailEntity = SharedPreferencesUser.getInstance().getUser(this@AppointmentActivity)
                val orderEntity = TakeOrderEntity()
                // In custom-time mode the order carries no product number and isnormal is 2;
                // regular slots send isnormal 1.
                if (!rbCustomize.isChecked) {
                    orderEntity.product_no = productNo //产品编号
                }
                orderEntity.expert_userid = userId //专家老K用户ID
                orderEntity.expert_uid = guuid //专家guuid
                orderEntity.user_uid = user.guuid //用户guuid
                orderEntity.user_userid = user.id //用户id
                if (type == 2) { //线下咨询地址
                    orderEntity.address = address
                }
                orderEntity.remark = consultContent //订单备注
                orderEntity.isnormal = if (!rbCustomize.isChecked) { 1 } else { 2 }
                orderEntity.order_type = type
                // The amount is read back from the displayed price, for example "120元" becomes
                // 120.0.
                orderEntity.order_money = tvPrice.text.toString().replace("元", "").toDouble() //支付金额
                //选择的时间日期
                orderEntity.release_date = dateEntity?.ReleaseDate
                // For 30 minutes, stime and etime are both the last tapped slot's TimeValue.
                if (timeType == 1) {
                    orderEntity.duration = 30
                    orderEntity.stime = timeEntity?.TimeValue!!
                    orderEntity.etime = timeEntity?.TimeValue!!
                } else {
                    orderEntity.duration = 60
                    // checkParam has already rejected zero or one selected slot here, so indices 0
                    // and 1 exist. The two values are swapped when needed, so stime always holds
                    // the smaller one.
                    val selectItemList = timeAdapter.getSelectedItemList()
                    orderEntity.product_no = selectItemList[0].ProductNo
                    val v1 = selectItemList[0].TimeValue
                    val v2 = selectItemList[1].TimeValue
                    if (v1 < v2) {
                        orderEntity.stime = v1
                        orderEntity.etime = v2
                    } else {
                        orderEntity.stime = v2
                        orderEntity.etime = v1
                    }
                }
                // The order travels as an intent extra, and "type" is passed as the string "2".
                val intent = Intent(this, ConfirmOrderActivity::class.java)
                intent.putExtra("orderEntity", orderEntity)
                intent.putExtra("type", "2")
                startActivity(intent)
            }
        }
        getApi()
    }

    //数据校验
    fun checkParam(): Boolean {
        // Both durations reject an empty selection, and 60 minutes also rejects exactly one slot.
        // Any other state, including a timeType other than 1 or 2, passes.
        if (timeType == 1) {
            //0分钟
            if (timeAdapter.getSelectedItemCount() == 0) {
                errorToast("请选择预约时间")
                return false
            }
        }
        if (timeType == 2) {
            //0分钟
            if (timeAdapter.getSelectedItemCount() == 0) {
                errorToast("请选择预约时间")
                return false
            }
            //不足60
            if (timeAdapter.getSelectedItemCount() == 1) {
                errorToast("请选够60分钟预约时间！")
                return false
            }
        }
        return true
    }

    private fun getApi() {
        // One loading indicator covers both requests, and whichever observer fires first dismisses
        // it.
        showLoading()
        model.getNotice(id)
        if (type == 1) {
            model.getAppointDescribe("On_line") //问题列表
        } else {
            model.getAppointDescribe("Under_the_line") //问题列表
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the text unchanged; an empty returned text restores the "请输入"
        // placeholder.
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            if (bundle != null) {
                consultContent = bundle.getString("content")
                if (consultContent!!.isNotEmpty()) {
                    tvToInputConsult.text = consultContent
                } else {
                    tvToInputConsult.text = "请输入"
                }
            }
        }
    }
}
