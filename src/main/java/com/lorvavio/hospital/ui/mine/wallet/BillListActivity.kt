/*
 * Shows one month of withdrawal records in a list, with a month picker and pull-to-refresh.
 * initData fills one shared GetWithdrawListParam with the account type, paging, the month's first
 * and last day and the user id, then asks WithdrawModel to load. Results arrive through
 * withdrawListLiveData and failures through errorLiveData. The isRefreshAll flag decides whether a
 * result replaces the list or is appended. The picker and the refresh listener both change the
 * same param and request again.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.DateTimeHelper
import com.lorvavio.hospital.tools.DateUtils
import com.lorvavio.hospital.ui.mine.adapter.BillListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_bill_list.*

import unnamed.errorToast
import unnamed.infoToast

import java.util.Calendar
import java.util.Date

import com.lorvavio.hospital.R

class BillListActivity : BaseAct() {

    /**
     * 开始时间选择器
     */
    private var mStartDatePickerView: TimePickerView? = null

    /**
     * Obtained through ViewModelProviders for this activity, so the ViewModel outlives
     * configuration changes; it is created on first access.
     */
    private val model by lazy{
        ViewModelProviders.of(this).get(WithdrawModel::class.java)
    }

    /**
     * One request object reused by every load, so a month chosen in the picker stays in effect for
     * later refreshes.
     */
    private val param : GetWithdrawListParam by lazy{
        GetWithdrawListParam()
    }

    private val adapter: BillListAdapter by lazy{
        BillListAdapter()
    }

    /**
     * Page number, and whether the next result replaces the list (true) or is appended (false); a
     * refresh sets them to 1 and true.
     */
    private var indexAll = 1
    private var isRefreshAll = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_list)
    }

    override fun initData() {
        intent.apply {
            if(hasExtra("acc_type")){
                // The account type comes from the caller; "1" is used when the intent carries no
                // acc_type extra.
                param.acc_type = getStringExtra("acc_type")!!
            }else{
                param.acc_type = "1"
            }
        }

        param.apply {
            page_index = indexAll
            page_size = 100

            // The first request covers the current calendar month, reading its bounds from the
            // "first" and "last" keys of the returned map.
            val time = DateUtils.getFirstday_Lastday_Month(Date())
            start_time = time["first"].toString()
            end_time = time["last"].toString()
            uid = SharedPreferencesUser.getInstance().getUser(this@BillListActivity).guuid
        }

        tvTime.text = DateTimeHelper.getTime()

        ivBack.onclick { finish() }

        initStartTimePicker()


        tvTime.singleClick {
            mStartDatePickerView?.show()
        }

        recyclerView.layoutManager =LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Closes whichever spinner matches the current mode before the toast, so a failed load
        // does not leave the indicator running.
        model.errorLiveData.observe(this){
            if(isRefreshAll){
                refreshLayout.finishRefresh()
            }else{
                refreshLayout.finishLoadMore()
            }
            errorToast(this,it)
        }

        model.getWithdrawList(param)

        // In refresh mode, an empty result shows the rlNull placeholder in place of the list;
        // otherwise the result replaces the adapter contents and load-more is enabled again. In
        // append mode, rows are added, and an empty page marks the end of the data and shows a
        // toast.
        model.withdrawListLiveData.observe(this){
            if(isRefreshAll){
                refreshLayout.finishRefresh()
                if(it.isEmpty()){
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }else{
                    refreshLayout.setNoMoreData(false)
                    rlNull.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter.update(it)
                }
            }else{
                refreshLayout.finishLoadMore()
                if(it.isNotEmpty()){
                    adapter.addAll(it)
                }else{
                    refreshLayout.setNoMoreData(true)
                    infoToast(this,"没有更多数据了")
                }
            }
        }

        // Pull-to-refresh reloads in refresh mode, keeping whatever month param currently holds.
        refreshLayout.setOnRefreshListener {
            indexAll = 1
            isRefreshAll = true
            refreshLayout.setNoMoreData(false)
            model.getWithdrawList(param)
        }

        indexAll = 1
        isRefreshAll = true
        refreshLayout.setNoMoreData(false)
        model.getWithdrawList(param)
    }

    /**
     * 时间选择器
     */
    private fun initStartTimePicker() {
        // Set to now, so the picker opens on the current month.
        val selectedDate: Calendar = Calendar.getInstance()
        // On confirm, the label shows the chosen month as yyyy-MM, the bounds become that month's
        // first and last day, and the list reloads. Only the year and month wheels are enabled.
        mStartDatePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v -> //选中事件回调
            tvTime.text = DateTimeHelper.formatToString(date, "yyyy-MM")
            val time = DateUtils.getFirstday_Lastday_Month(date)
            param.start_time = time["first"].toString()
            param.end_time = time["last"].toString()
            model.getWithdrawList(param)
        })
            .setDecorView(activity_rootview)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setTitleText("日期选择")
            .setTitleSize(20) //标题文字大小
            .setTitleColor(
                resources.getColor(R.color.pickerview_title_text_color)
            )
            .setCancelText("取消")
            .setCancelColor(
                resources.getColor(R.color.pickerview_cancel_text_color)
            )
            .setSubmitText("确定")
            .setSubmitColor(
                resources.getColor(R.color.pickerview_submit_text_color)
            )
            .setContentTextSize(20)
            .setTextColorCenter(
                resources.getColor(R.color.pickerview_center_text_color)
            )
            .setLineSpacingMultiplier(1.8f)
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
            .setDate(selectedDate)
            .build()
    }
}
