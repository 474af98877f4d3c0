/*
 * Shows the user's enrollment list from MyEnrollModel and swaps to the rlNull placeholder when
 * nothing comes back. initData wires the back button and calls getData, which attaches the
 * adapter, shows loading, requests the list and observes the model's list and error LiveData.
 * Pull-to-refresh and each onResume reset the page index and no-more-data flag, then request
 * again. Every result or error ends the refresh animation and dismisses loading.
 */
package com.lorvavio.hospital.ui.mine.enroll

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.activity_my_enroll.*

import unnamed.errorToast

class MyEnrollActivity : BaseAct() {
    private val model: MyEnrollModel by lazy { ViewModelProviders.of(this).get(MyEnrollModel::class.java) }
    private val adapter by lazy { EnrollListAdapter() }
    private var index =1
    /**
     * 是否需要刷新
     */
    private var isRefresh = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_enroll)
    }


    override fun onResume() {
        super.onResume()
        isRefresh = true
        index = 1
        refreshLayout.setNoMoreData(false)
        model.getEnrollList()
    }
    override fun initData() {
        ivBack.onclick {
            finish()
        }

        getData()
    }


    private fun getData() {
        recyclerView.layoutManager=LinearLayoutManager(this@MyEnrollActivity)
        recyclerView.adapter=adapter
        showLoading()
        model.getEnrollList()
        model.enrollLiveData.observe(this) {
            refreshLayout.finishRefresh()
            ViseLog.d("it--------->"+ it)
            // An empty list hides the RecyclerView without updating the adapter, so the old rows
            // stay in it until a non-empty result arrives.
            if (it.isEmpty()) { //是否返回空
                recyclerView.visibility=View.GONE
                rlNull.visibility= View.VISIBLE
            }else{
                recyclerView.visibility=View.VISIBLE
                rlNull.visibility=View.GONE
                adapter.update(it)
            }
            dismissLoading()
        }
        model.errorLiveData.observe(this@MyEnrollActivity){
            refreshLayout.finishRefresh()
            // The error text "null" counts as having no records, so the list is marked as having
            // no more data and the placeholder shows instead of a toast.
            if (it == "null"){
                refreshLayout.setNoMoreData(true)
                rlNull.visibility=View.VISIBLE
                recyclerView.visibility=View.GONE
            }else
                errorToast(it)
            dismissLoading()
        }

        //刷新
        refreshLayout.setOnRefreshListener {
            isRefresh=true
            index = 1
            refreshLayout.setNoMoreData(false)
            model.getEnrollList()
        }


    }

}
