/*
 * Shows the user's sign-in history as a pull-to-refresh, load-more list fetched 20 items per page
 * through MySignInViewModel. Each listener sets isRefresh and the page number index before calling
 * findSignList. The two LiveData observers read both values to choose between replacing and
 * appending rows and to pick which spinner to stop.
 */
package com.lorvavio.hospital.ui.singin

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.errorToast
import unnamed.infoToast

class MySignInActivity : BaseAct() {

    private val model: MySignInViewModel by lazy { ViewModelProviders.of(this).get(MySignInViewModel::class.java) }
    private var isRefresh = true
    private var index = 1
    private val adapter by lazy { SignHisListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sign_in)

    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack).singleClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Requests page 1 before the observers are attached; LiveData hands its latest value to an
        // observer when it becomes active, so the result is not lost, and autoRefresh at the end
        // requests page 1 again through the refresh listener.
        model.findSignList(20, 1)

        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                // Undoes the increment from the load-more listener, so a failed request for page 3
                // leaves index at 2 and the next load-more asks for page 3 again.
                index -= 1
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
            errorToast(it.toString())
        })

        model.signHisListLiveData.observe(this, Observer {
            dismissLoading()
            findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            if (isRefresh) {
                // An empty first page swaps the list for the rlNull placeholder; the adapter is
                // still updated, which replaces the old rows.
                if (it!!.isEmpty()) {
                    findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                adapter.update(it)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty later page marks the end of the history: the footer stays in
                // no-more-data mode until the refresh listener resets it.
                if (it!!.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    adapter.addAll(it)
                }
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            isRefresh = true
            index = 1
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
            model.findSignList(20, index)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            isRefresh = false
            index += 1
            model.findSignList(20, index)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

}
