/*
 * Shows the user's points screen: a summary of total, earned and spent points, plus paged lists of
 * earned and spent records in two pull-to-refresh layouts, one visible at a time. initData wires
 * the tab clicks, shows the current month, then starts the summary request and both list loaders.
 * Each loader observes the shared MyIntegralModel, sends a first request and triggers an auto
 * refresh. Replies arrive through LiveData and a per-list refresh flag decides whether they
 * replace or extend the adapter, while a per-list page counter records the last page that returned
 * rows.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.IntegralExpendListAdapter
import com.lorvavio.hospital.ui.mine.adapter.IntegralIncomeListAdapter
import com.pridanix.ktea.ktExtends.observe

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_integral.*

import unnamed.errorToast
import unnamed.infoToast

class MyIntegralActivity : BaseAct(),View.OnClickListener {

    /**
     * Obtained through ViewModelProviders, so one model instance backs the summary and both lists
     * and outlives a configuration change of this activity.
     */
    private val model:MyIntegralModel by lazy {  ViewModelProviders.of(this).get(MyIntegralModel::class.java) }
    private val inComeAdapter:IntegralIncomeListAdapter by lazy { IntegralIncomeListAdapter() }
    private val expendAdapter:IntegralExpendListAdapter by lazy { IntegralExpendListAdapter() }
    /**
     * Set when a request is sent and read when its reply or error arrives. Whatever value it holds
     * at that moment decides whether the reply replaces the list or is appended.
     */
    private var isRefreshIncome = true  //收入列表是否是刷新操作
    private var isRefreshExpend = true  //支出列表是否是刷新操作
    /**
     * Last page that returned rows; load more asks for one past it. Example: after a refresh it is
     * 1, load more requests page 2, and a non-empty reply raises it to 2.
     */
    private var pageIncomeNum = 1 //收入列表页面查询数
    private var pageExpendNum = 1 //支出列表页面查询数
    /**
     * Only sets the layout. The synthetic view properties used by the other methods resolve
     * against it, so they work only after this call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)

    }

    /**
     * Listeners are attached before any loading starts, and the summary and both lists load at
     * once, even though only one list is visible.
     */
    override fun initData() {
        iv_integralBack.setOnClickListener(this)
        ll_integral1.setOnClickListener(this)
        ll_integral2.setOnClickListener(this)

        tv_integralDate.text = getSystemDate()//初始化查询时间

        getIntegralData()//初始查询积分统计数据
        getIntegralIncomeListData()//查询积分收入列表
        getIntegralExpendListData()//查询积分支出列表

    }

    /**
     * 获取积分统计信息
     * 显示积分总数、收入、支出
     */
    private fun getIntegralData(){
        showLoading()
        model.getIntegralData()
        model.integralLiveData.observe(this) {
            // The reply is a JSON object: code 1 means success, with the totals under data; any
            // other code shows the server's msg instead.
            if (it.getInt("code")==1){
                val data = it.getJSONObject("data")
                tv_integralCount.text =data.getString("point")
                tv_integralAdd.text = data.getString("pointAdd")
                tv_integralSub.text = data.getString("pointSub")
            }else infoToast(this, it.getString("msg"))
            // Runs on both branches, so a reply with a failing code still clears the loading
            // indicator.
            dismissLoading()
        }
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this, it)
        }

    }

    /**
     * 获取积分收支明细，支持分页，支持刷新和加载更多操作
     * param
     * pageNum 第几页,pageSize (pageCount) 每页条数,type 类型（1：收入记录；0：支出记录）
     */
    private fun getIntegralIncomeListData(pageNum:Int = 1,pageSize:Int = 5,type:Int = 1){
        rvIntegralIncome.layoutManager = LinearLayoutManager(this)
        rvIntegralIncome.adapter = inComeAdapter
        // An error ends whichever animation this list started, chosen by isRefreshIncome, so the
        // layout does not stay in its refreshing or loading state.
        model.errorLiveData.observe(this) {
            if (isRefreshIncome){
                refreshLayoutIncome.finishRefresh()
            }else refreshLayoutIncome.finishLoadMore()
            errorToast(this, it)
        }
        // First request uses the defaults: page 1, size 5, type 1. autoRefresh below sends page 1
        // again through the refresh listener.
        model.getIntegralIncomeListData(pageNum,pageSize,type)
        model.integralInComeListData.observe(this) {
            if (isRefreshIncome){
                refreshLayoutIncome.finishRefresh()
                inComeAdapter.update(it)
            }else {
                refreshLayoutIncome.finishLoadMore()
                // An empty load-more reply leaves the page counter unchanged and turns off
                // load-more until a refresh turns it back on.
                if (!it.isEmpty()) {
                    pageIncomeNum += 1
                    inComeAdapter.addAll(it)
                }
                else {
                    refreshLayoutIncome.setNoMoreData(true)
                    infoToast(this,"没有更多数据了")
                }
            }
        }
        refreshLayoutIncome.setOnRefreshListener {  //刷新操作
            pageIncomeNum = 1
            isRefreshIncome = true
            // Turns load-more back on after an earlier empty page switched it off.
            refreshLayoutIncome.setNoMoreData(false)
            model.getIntegralIncomeListData(pageIncomeNum,5,1)
        }
        refreshLayoutIncome.setOnLoadMoreListener { //加载更多
            isRefreshIncome = false
            // The next page is requested, and the page number is bumped only when its reply
            // arrives; a pull to refresh puts it back to 1.
            model.getIntegralIncomeListData(pageIncomeNum + 1,5,1)
        }
        refreshLayoutIncome.autoRefresh()  //自动触发一次刷新操作
    }

    /**
     * 获取积分收支明细，支持分页，支持刷新和加载更多操作
     * param
     * pageNum 第几页,pageSize (pageCount) 每页条数,type 类型（1：收入记录；0：支出记录）
     */
    private fun getIntegralExpendListData(pageNum:Int = 1,pageSize:Int = 5,type:Int = 0){
        // Mirrors the income loader with type 0 and its own flag, counter and layout, so the two
        // lists page independently.
        rvIntegralExpend.layoutManager = LinearLayoutManager(this)
        rvIntegralExpend.adapter = expendAdapter
        model.errorLiveData.observe(this) {
            if (isRefreshExpend){
                refreshLayoutExpend.finishRefresh()
            }else refreshLayoutExpend.finishLoadMore()
            errorToast(this, it)
        }
        model.getIntegralExpendListData(pageNum,pageSize,type)
        model.integralExpendListData.observe(this) {
            if (isRefreshExpend){
                refreshLayoutExpend.finishRefresh()
                expendAdapter.update(it)
            }else {
                refreshLayoutExpend.finishLoadMore()
                if (!it.isEmpty()) {
                    pageExpendNum += 1
                    expendAdapter.addAll(it)
                }
                else {
                    refreshLayoutExpend.setNoMoreData(true)
                    infoToast(this,"没有更多数据了")
                }
            }
        }
        refreshLayoutExpend.setOnRefreshListener {  //刷新操作
            pageExpendNum = 1
            isRefreshExpend = true
            refreshLayoutExpend.setNoMoreData(false)
            model.getIntegralExpendListData(pageExpendNum,5,0)
        }
        refreshLayoutExpend.setOnLoadMoreListener { //加载更多
            isRefreshExpend = false
            // Because the counter rises only on a non-empty reply, a load more that failed asks
            // for the same page again next time.
            model.getIntegralExpendListData(pageExpendNum + 1,5,0)
        }
        refreshLayoutExpend.autoRefresh()  //自动触发一次刷新操作
    }

    /**
     * Formats the current time as a four-digit year and two-digit month, joined by the Chinese
     * year and month characters, using the device's default locale.
     */
    private fun getSystemDate()=SimpleDateFormat("yyyy年MM月").format(Date(System.currentTimeMillis()))

    /**
     * Tabs are toggled by hand. The tapped tab gets the blue background, white label and total
     * text, and the check icon. The other tab goes back to white with gray text and the unchecked
     * icon, and only the matching list stays visible. A null view or any other id matches no
     * branch.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_integralBack ->finish()
            R.id.ll_integral1 ->{
                ll_integral1.background = resources.getDrawable(R.color.bg_blue)
                tv_integralLable1.setTextColor(resources.getColor(R.color.white))
                iv_integral1.background = resources.getDrawable(R.drawable.integral_icon_check)
                tv_integralAdd.setTextColor(resources.getColor(R.color.white))
                ll_integral2.background = resources.getDrawable(R.color.white)
                tv_integralLable2.setTextColor(resources.getColor(R.color.text_gray2))
                iv_integral2.background = resources.getDrawable(R.drawable.integral_icon_uncheck)
                tv_integralSub.setTextColor(resources.getColor(R.color.text_gray2))
                refreshLayoutIncome.visibility = View.VISIBLE
                refreshLayoutExpend.visibility = View.GONE
            }
            R.id.ll_integral2 ->{
                ll_integral2.background = resources.getDrawable(R.color.bg_blue)
                tv_integralLable2.setTextColor(resources.getColor(R.color.white))
                iv_integral2.background = resources.getDrawable(R.drawable.integral_icon_check)
                tv_integralSub.setTextColor(resources.getColor(R.color.white))
                ll_integral1.background = resources.getDrawable(R.color.white)
                tv_integralLable1.setTextColor(resources.getColor(R.color.text_gray2))
                iv_integral1.background = resources.getDrawable(R.drawable.integral_icon_uncheck)
                tv_integralAdd.setTextColor(resources.getColor(R.color.text_gray2))
                refreshLayoutIncome.visibility = View.GONE
                refreshLayoutExpend.visibility = View.VISIBLE
            }
        }
    }
}
