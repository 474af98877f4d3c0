/*
 * Shows a paged help list in a RecyclerView with pull-to-refresh and load-more. Each gesture sets
 * index and isRefresh, then calls HelpModel.geHelpList. Results come back through helpLiveData or
 * errorLiveData. Their observers read isRefresh to choose which spinner to close and whether to
 * replace or append rows. Because of that, each request must set both fields before calling the
 * model.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.HelpListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_help.*
import unnamed.errorToast
import unnamed.infoToast

class HelpActivity : BaseAct() {

    private val model by lazy { ViewModelProviders.of(this).get(HelpModel::class.java) }
    private val adapter by lazy { HelpListAdapter() }

    private var index = 1
    /**
     * True for the first load or a refresh and false for load-more; both observers branch on it.
     */
    private var isRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.adapter = adapter

        model.errorLiveData.observe(this) {
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
                // Undoes the load-more increment so the next attempt asks for the same index; for
                // example, a failed request for 3 drops index to 2, and the next load-more asks
                // for 3 again.
                index--
            }
            errorToast(it)
        }

        model.geHelpList(1, 10, 1)

        model.helpLiveData.observe(this) {
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // An empty first page shows rlNull in place of the list.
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
                if (!it.isEmpty()) {
                    adapter.addAll(it)
                } else {
                    // An empty load-more page stops further load-more until a refresh clears the
                    // flag again.
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                }
            }
        }

        refreshLayout.setOnRefreshListener {

            index = 1
            isRefresh = true
            refreshLayout.setNoMoreData(false)
            model.geHelpList(1, 10, index)
        }

        refreshLayout.setOnLoadMoreListener {

            index++
            isRefresh = false
            model.geHelpList(1, 10, index)
        }

        index = 1
        isRefresh = true
        refreshLayout.setNoMoreData(false)
        model.geHelpList(1, 10, index)
    }
}
