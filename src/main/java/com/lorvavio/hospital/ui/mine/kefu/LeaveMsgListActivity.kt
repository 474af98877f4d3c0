/*
 * Shows a paged list of left messages with pull-to-refresh and load-more. initData asks for the
 * first page. One observer on the model's list LiveData either replaces or appends the adapter
 * contents, chosen by isRefreshAll, which each gesture listener sets before its request. An error
 * observer closes whichever gesture is pending and rolls back the page counter.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_leave_msg_list.*

import unnamed.infoToast

class LeaveMsgListActivity : BaseAct() {

    private val adapter by lazy { LeaveMsgListAdapter() }
    /**
     * Number of the page last requested. Refresh resets it to 1, and load-more increments it
     * before requesting.
     */
    private var indexAll = 1
    /**
     * True replaces the list and finishes refresh. False appends and finishes load-more.
     */
    private var isRefreshAll = true

    private val model by lazy {
        ViewModelProviders.of(this).get(LeaveMsgListModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_msg_list)

    }

    override fun initData() {
        listLeaveMsg.layoutManager = LinearLayoutManager(this)
        listLeaveMsg.adapter = adapter
        showLoading();
        model.findListById(1, 10)
        // The first result arrives while isRefreshAll is still true, so it is handled as a
        // refresh.
        model.msgListLiveData.observe(this, Observer {
            dismissLoading()
            if (isRefreshAll) {
                refreshLayout.finishRefresh()
                if (it!!.isEmpty()) {
                    rlNull.visibility = View.VISIBLE
                    listLeaveMsg.visibility = View.GONE
                } else {
                    refreshLayout.setNoMoreData(false)
                    rlNull.visibility = View.GONE
                    listLeaveMsg.visibility = View.VISIBLE
                    adapter.update(it)
                }
            } else {
                refreshLayout.finishLoadMore()
                // An empty page during load-more marks the end of the list. Further load-more is
                // blocked until a refresh clears the flag.
                if (it!!.isNotEmpty()) {
                    adapter.addAll(it)
                } else {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                }
            }
        })
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            if (isRefreshAll) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
                // Undoes the increment so the next load-more retries the same page; for example, a
                // failed page 3 puts indexAll back to 2.
                indexAll--
            }
            infoToast(it.toString())
        })
        refreshLayout.setOnRefreshListener {
            indexAll = 1
            isRefreshAll = true
            refreshLayout.setNoMoreData(false)
            model.findListById(1, 10)
        }
        refreshLayout.setOnLoadMoreListener {
            indexAll++
            isRefreshAll = false
            model.findListById(indexAll, 10)
        }
        layoutTop.singleClick {
            finish()
        }
    }

    fun convertType(type: Int): String {
        val typeStr = when (type) {
            1 -> "产品建议"
            2 -> "专家"
            3 -> "功能"
            4 -> "账号相关"
            5 -> "其他"
            else -> "未知"
        }
        return typeStr
    }
}
