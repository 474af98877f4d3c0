/*
 * Shows a paged list of liveness records loaded through ActivationViewModel, 20 per page, with
 * pull-to-refresh and load-more. The refresh and load-more listeners set isRefresh and index
 * before each request. The two LiveData observers then read isRefresh to decide whether to replace
 * or append the adapter data, and on an error they undo the page step.
 */
package com.lorvavio.hospital.ui.singin.activation

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.recyclerView.DeviderDecoration
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_activation.*

import unnamed.errorToast
import unnamed.infoToast

class ActivationActivity : BaseAct() {

    private val model: ActivationViewModel by lazy { ViewModelProviders.of(this).get(ActivationViewModel::class.java) }

    /**
     * Tells the observers whether the pending result is a refresh, which replaces the list, or a
     * load-more, which appends to it; it starts true, so the first result replaces.
     */
    private var isRefresh = true

    /**
     * One-based number of the last requested page: refresh resets it to 1, and load-more
     * pre-increments it.
     */
    private var index = 1

    private val adapter by lazy { LivenessListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)
    }

    override fun initData() {
        ivBack.singleClick {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DeviderDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter


        model.findLivenessList(20, 1)

        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            if (isRefresh) refreshLayout.finishRefresh() else {
                refreshLayout.finishLoadMore()
                // Undoes the load-more pre-increment so the same page is asked for again next
                // time, for example a failed page 3 leaves index at 2.
                index--
            }
            errorToast(it.toString())
        })


        model.livenessListLiveData.observe(this, Observer {
            dismissLoading()
            rlNull.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            if (isRefresh) {
                // An empty first page swaps the list for the empty-state view.
                if (it!!.isEmpty()) {
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                refreshLayout.finishRefresh()
                adapter.update(it!!)
            } else {
                refreshLayout.finishLoadMore()
                if (it!!.isEmpty()) {
                    // An empty extra page marks the end, and load-more stays off until a refresh
                    // clears the flag.
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else adapter.addAll(it!!)
            }

        })

        refreshLayout.setOnRefreshListener {
            isRefresh = true
            index = 1
            refreshLayout.setNoMoreData(false)
            model.findLivenessList(20, index)
        }
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            model.findLivenessList(20, ++index)
        }
        refreshLayout.autoRefresh()
    }


}
