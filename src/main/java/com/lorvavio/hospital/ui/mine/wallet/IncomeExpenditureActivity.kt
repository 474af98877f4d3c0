/*
 * Shows a paged list of income and expense records for one account type, limited to one month at a
 * time. The screen opens on the current month, and a year-month picker can switch to another
 * month. The first load, pull-to-refresh and a month change all reset paging to page 1 and replace
 * the list. Load more asks for the next page and appends it. The shared fields indexAll,
 * isRefreshAll and param carry that state between the request triggers and the two LiveData
 * observers that handle results and errors.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.DateTimeHelper
import com.lorvavio.hospital.tools.DateUtils
import com.lorvavio.hospital.ui.mine.adapter.IncomeExpenditureListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_income_expenditure.*

import java.util.Calendar
import java.util.Date

import unnamed.errorToast
import unnamed.infoToast

class IncomeExpenditureActivity : BaseAct() {

    /**
     * Built once by initStartTimePicker and null until then, so the tap handler shows it through a
     * safe call.
     */
    private var mStartDatePickerView: TimePickerView? = null

    private val model by lazy { ViewModelProviders.of(this).get(IncomeExpenditureListModel::class.java) }

    private val adapter by lazy { IncomeExpenditureListAdapter() }

    private val param by lazy { UserRecordQueryParam() }

    /**
     * Page counter copied into param.page_index before every request; it goes back to 1 on
     * refresh, month change and first load, and goes up by one on load more.
     */
    private var indexAll = 1

    /**
     * Tells the observers whether the pending response is a first page, which replaces the list,
     * or a load-more page, which is appended; it is set before each request is fired.
     */
    private var isRefreshAll = true

    var accType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_expenditure)

    }

    override fun initData() {
        // The extra is required, because !! throws if it is absent; MyWalletActivity passes "1" or
        // "2" from the selected tab.
        accType = intent.getStringExtra("acc_type")!!
        param.uid = SharedPreferencesUser.getInstance().getUser(this).guuid
        param.page_index = 1
        param.page_size = 10
        param.acc_type = accType

        // Missing "first" or "last" keys would become the text "null", because toString on a null
        // value yields that string.
        var timeMap = DateUtils.getFirstday_Lastday_Month(Date())
        param.start_time = timeMap.get("first").toString()
        param.end_time = timeMap.get("last").toString()

        tvTime.text = DateTimeHelper.getTime()
        ivBack.onclick {
            finish()
        }

        initStartTimePicker()
        tvTime.singleClick {
            mStartDatePickerView?.show()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // On failure the matching spinner stops. After a failed load more, the counter steps back,
        // so retrying asks for the same page again.
        model.errorLiveData.observe(this) {
            if (isRefreshAll) refreshLayout.finishRefresh() else {
                refreshLayout.finishLoadMore()
                // A failed load more leaves the page counter on the last page that loaded.
                indexAll--
                param.page_index = indexAll
            }
            errorToast(it)
        }

        // A first page that comes back empty swaps the list for the empty view. A non-empty first
        // page re-enables load more and replaces the adapter contents. An empty load-more page
        // marks the end, for example when page 3 returns nothing after pages 1 and 2.
        model.incomeExpenditureListLiveData.observe(this) {
            if (isRefreshAll) {
                refreshLayout.finishRefresh()
                if (it.isEmpty()) {
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    refreshLayout.setNoMoreData(false)
                    rlNull.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter.update(it)
                }
            } else {
                refreshLayout.finishLoadMore()
                if (!it.isEmpty()) adapter.addAll(it)
                else {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            indexAll = 1
            param.page_index = indexAll
            isRefreshAll = true
            refreshLayout.setNoMoreData(false)
            model.getIncomeExpenditureList(param)
        }
        // For example, with page 1 shown this requests page 2; if it fails, the error observer
        // restores page 1.
        refreshLayout.setOnLoadMoreListener {
            indexAll++
            param.page_index = indexAll
            isRefreshAll = false
            model.getIncomeExpenditureList(param)
        }

        // The initial fetch uses the same reset as a refresh, so the first response goes through
        // the replace branch of the observer.
        indexAll = 1
        param.page_index = indexAll
        isRefreshAll = true
        refreshLayout.setNoMoreData(false)
        model.getIncomeExpenditureList(param)
    }

    private fun initStartTimePicker() {
        // The picker opens on today's year and month.
        val cal = Calendar.getInstance()

        mStartDatePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // The chosen month sets the query's first-to-last-day range, and the list then
                // reloads from page 1.
                tvTime.text = DateTimeHelper.formatToString(date, "yyyy-MM")
                var timeMap = DateUtils.getFirstday_Lastday_Month(date)
                param.start_time = timeMap.get("first").toString()
                param.end_time = timeMap.get("last").toString()
                // 新月份从第一页重新加载
                indexAll = 1
                param.page_index = indexAll
                isRefreshAll = true
                refreshLayout.setNoMoreData(false)
                model.getIncomeExpenditureList(param)
            }
        }).setDecorView(activity_rootview) //显示在指定的Layout，使dialog显示在当前Activity中，否则显示在整个Windows中
            .setType(booleanArrayOf(true, true, false, false, false, false)) // 只显示年、月
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false) //是否只显示中间的label文字，false则每项item全部都带有label。
            .setTitleText("日期选择")//标题文字
            .setTitleSize(20)//标题文字大小
            .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))//标题文字颜色
            .setCancelText("取消")//取消按钮文字
            .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))//取消按钮文字颜色
            .setSubmitText("确定")//确定按钮文字
            .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_color))//确定按钮文字颜色
            .setContentTextSize(20)//滚轮文字大小
            .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))//中心点文字颜色
            .setLineSpacingMultiplier(1.8f)//行间距倍数
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color))//分隔线颜色
            .setDate(cal)
            .build()

    }
}
