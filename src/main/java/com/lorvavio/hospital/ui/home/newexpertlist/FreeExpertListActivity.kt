/*
 * Shows the free-expert list, loaded 20 items per page, with pull-to-refresh and load-more. The
 * refresh and load-more listeners set isRefresh and pageNum and then ask the model for a page.
 * Both LiveData observers read isRefresh to choose between replacing and appending, and to pick
 * finishRefresh or finishLoadMore. When a load-more fails, pageNum is stepped back.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_free_expert_list.*
import unnamed.errorToast
import unnamed.infoToast

class FreeExpertListActivity : BaseAct() {

    private val model: FreeExpertListModel by lazy {
        ViewModelProviders.of(this).get(FreeExpertListModel::class.java)
    }

    private val adapter: FreeExpertListAdapter by lazy {
        FreeExpertListAdapter()
    }

    /**
     * Set by the listener that fired last. The observers use it to tell a first page apart from an
     * added page.
     */
    private var isRefresh = true
    private var pageNum = 1

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_expert_list)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        iv_back.singleClick {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The first load asks for page 1. isRefresh is already true, so the result replaces the
        // list.
        model.getFreeExperts(20, 1)
        model.freeExpertLiveData.observe(this) {
            dismissLoading()
            // A page with fewer than 20 items is taken as the last page. For example, 13 items
            // turns load-more off.
            if(it.size < 20) {
                refreshLayout.setNoMoreData(true)
            }

            if (isRefresh) {
                refreshLayout.finishRefresh()
                if (it.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    rlNull.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    rlNull.visibility = View.GONE
                    adapter.update(it)
                }
            } else {
                refreshLayout.finishLoadMore()
                if(it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    adapter.addAll(it)
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageNum = 1
            // Turns load-more back on, since an earlier short page may have switched it off.
            refreshLayout.setNoMoreData(false)
            model.getFreeExperts(20, pageNum)
        }

        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            // Raised before the request. The error observer lowers it again, so the next load-more
            // asks for the same page.
            pageNum++
            model.getFreeExperts(20, pageNum)
        }

        model.errorLiveData.observe(this) { msg ->
            dismissLoading()
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // On refresh, an error message that is exactly "null" is treated as no data: the
                // empty view is shown and load-more is turned off.
                if(msg == "null") {
                    refreshLayout.setNoMoreData(true)
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            } else {
                refreshLayout.finishLoadMore()
                pageNum--
            }
            errorToast(msg)
        }
    }
}
