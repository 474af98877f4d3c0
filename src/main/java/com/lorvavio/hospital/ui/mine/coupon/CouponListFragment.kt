/*
 * Shows one tab of coupons, chosen by the CouponType kept in the arguments, as a list with
 * pull-to-refresh and load-more paging. initData wires one branch: the ViewModel's couponLiveData
 * and errorLiveData observers, the refresh and load-more listeners, and a first request. Each
 * request passes the branch's own first argument, 10, and that type's page counter. The listeners
 * set the counter and the refresh flag before calling getReserveStateList, and the observers read
 * that flag when the answer arrives to pick between replacing the list and appending to it.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.recyclerView.DeviderDecoration
import com.lorvavio.hospital.ui.mine.adapter.MyCouponListAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_couponlistfragment_list.*

import unnamed.errorToast
import unnamed.infoToast

/**
 * 代金券列表
 */


class CouponListFragment:LoadingFragment(){

    /**
     * Each value selects one branch of initData and the first argument that branch passes to
     * getReserveStateList.
     */
    enum class CouponType{NOTUSED,USED,EXPIRED}

    companion object {
        /**
         * Sets the type right after construction, before the fragment is added, so it lands in the
         * arguments while setting them is still allowed.
         */
        fun create(type: CouponType):CouponListFragment{
            val fragment = CouponListFragment()
            fragment.type = type
            return fragment
        }
    }

    /**
     * Picks the branch in initData; each instance uses only the page counter and refresh flag of
     * its own type. Kept in the arguments, which the system hands back to a fragment it makes
     * again (after a rotation or a restore).
     */
    private var type: CouponType
        get() = arguments!!.getSerializable("type") as CouponType
        set(value) {
            // Replaces any existing arguments with a new Bundle holding only the type.
            arguments = Bundle().apply { putSerializable("type", value) }
        }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so each tab instance gets its
     * own model and LiveData, and it survives a rotation. It is created on first use in initData.
     */
    private val model: CouponFragModel by lazy {
        ViewModelProviders.of(this).get(CouponFragModel::class.java)
    }

    /**
     * One adapter per fragment: a refresh hands a page to update, and a load-more hands one to
     * addAll.
     */
    private val adapter : MyCouponListAdapter by lazy {
        MyCouponListAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_couponlistfragment_list,
            container,
            false
        )
    }

    /**
     * Needs the inflated view, since recyclerView and refreshLayout come from the synthetic view
     * bindings of fragment_couponlistfragment_list.
     */
    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        when(type){
            CouponType.NOTUSED->{
                recyclerView.adapter = adapter
                recyclerView.addItemDecoration(DeviderDecoration(context))
                model.errorLiveData.observe(this){
                    // The refresh flag tells which spinner is running, so only that one is
                    // stopped.
                    if(isRefreshNotUsed) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    // A failed load-more undoes its increment: going from page 1, the load-more
                    // sets the counter to 2, and a failure sets it back to 1, so the next
                    // load-more asks for page 2 again.
                    if(!isRefreshNotUsed) indexNotUsed -= 1
                    errorToast(activity?:return@observe,it)
                }
                model.getReserveStateList(1,10,indexNotUsed)
                model.couponLiveData.observe(this){
                    if(isRefreshNotUsed){
                        refreshLayout.finishRefresh()
                        // An empty first page shows the rlNull placeholder and hides the list; the
                        // adapter is not cleared here.
                        if(it.isEmpty()){
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }else{
                            // Clears an earlier no-more-data state so load-more works again after
                            // new data.
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            adapter.update(it)
                        }
                    }else{
                        refreshLayout.finishLoadMore()
                        if(it.isNotEmpty()) adapter.addAll(it)
                        else{
                            // An empty page on load-more marks the end, and this stays until a
                            // refresh sets it back to false.
                            refreshLayout.setNoMoreData(true)
                            infoToast(activity?:return@observe,"没有更多数据了")
                        }
                    }
                }
                // Resets the counter and flag before the request, since the observers read them
                // when the answer arrives.
                refreshLayout.setOnRefreshListener {
                    indexNotUsed = 1
                    isRefreshNotUsed = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(1,10,indexNotUsed)
                }
                refreshLayout.setOnLoadMoreListener {
                    // Advances the page before the request; the error observer rolls it back.
                    indexNotUsed += 1
                    isRefreshNotUsed = false
                    model.getReserveStateList(1,10,indexNotUsed)
                }

                // The first load is treated as a refresh of page 1.
                indexNotUsed = 1
                isRefreshNotUsed = true
                refreshLayout.setNoMoreData(false)
                model.getReserveStateList(1,10,indexNotUsed)

            }
            // Works like the NOTUSED branch with first argument 2 and its own counter and flag,
            // and adds no divider decoration.
            CouponType.USED->{
                recyclerView.adapter = adapter
                // Here an error only stops the spinner and rolls back the counter; no toast is
                // shown.
                model.errorLiveData.observe(this){
                    if(isRefreshUsed) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    if(!isRefreshUsed) indexUsed -= 1
                }
                model.getReserveStateList(2,10,indexUsed)
                model.couponLiveData.observe(this){
                    if(isRefreshUsed){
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
                        if(it.isNotEmpty()) adapter.addAll(it)
                        else{
                            refreshLayout.setNoMoreData(true)
                            infoToast(activity?:return@observe,"没有更多数据了")
                        }
                    }
                }
                refreshLayout.setOnRefreshListener {
                    indexUsed = 1
                    isRefreshUsed = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(2,10,indexUsed)
                }
                refreshLayout.setOnLoadMoreListener {
                    indexUsed += 1
                    isRefreshUsed = false
                    model.getReserveStateList(2,10,indexUsed)
                }

                indexUsed = 1
                isRefreshUsed = true
                refreshLayout.setNoMoreData(false)
                model.getReserveStateList(2,10,indexUsed)
            }
            // Works like the NOTUSED branch with first argument 3 and its own counter and flag.
            CouponType.EXPIRED->{
                recyclerView.adapter = adapter
                model.errorLiveData.observe(this){
                    if(isRefreshExpired) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    if(!isRefreshExpired) indexExpired -= 1
                    errorToast(activity?:return@observe,it)
                }
                model.getReserveStateList(3,10,indexExpired)
                model.couponLiveData.observe(this){
                    if(isRefreshExpired){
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
                        if(it.isNotEmpty()) adapter.addAll(it)
                        else{
                            refreshLayout.setNoMoreData(true)
                            infoToast(activity?:return@observe,"没有更多数据了")
                        }
                    }
                }
                refreshLayout.setOnRefreshListener {
                    indexExpired = 1
                    isRefreshExpired = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(3,10,indexExpired)
                }
                refreshLayout.setOnLoadMoreListener {
                    indexExpired += 1
                    isRefreshExpired = false
                    model.getReserveStateList(3,10,indexExpired)
                }

                indexExpired = 1
                isRefreshExpired = true
                refreshLayout.setNoMoreData(false)
                model.getReserveStateList(3,10,indexExpired)
            }
        }
    }
    /**
     * 未使用列表：当前页码、是否为下拉刷新
     */
    private var indexNotUsed = 1
    /**
     * true means the next answer replaces the list, and false means it appends. Each listener sets
     * this flag before its request, so a reply is read in the mode of the last request sent.
     */
    private var isRefreshNotUsed:Boolean = true

    /**
     * 已使用列表：当前页码、是否为下拉刷新
     */
    private var indexUsed = 1
    private var isRefreshUsed:Boolean = true

    /**
     * 已过期列表：当前页码、是否为下拉刷新
     */
    private var indexExpired = 1
    private var isRefreshExpired:Boolean = true

}
