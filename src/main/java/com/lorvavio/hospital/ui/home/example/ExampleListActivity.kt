/*
 * Shows a paged list of examples that can be filtered by domain and search text and sorted by
 * order number, likes, reads or insert time. Every user action updates the shared query state
 * (field, orderType, orderField, title) and the paging state (isRefresh, pageNum, no-more-data
 * flag), then calls model.getExampleList with all of them. Results come back through
 * exampleListLiveData or errorLiveData. Those observers read isRefresh to decide whether to
 * replace or append rows and which refresh indicator to finish, so isRefresh and pageNum must be
 * set before each request is sent.
 */
package com.lorvavio.hospital.ui.home.example

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.newexpertlist.DomainAdapter
import com.pridanix.ktea.ktExtends.changed
import com.pridanix.ktea.ktExtends.done
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_example_list.*

import unnamed.errorToast
import unnamed.infoToast

class ExampleListActivity : BaseAct() {
    private val adapter: ExampleListAdapter by lazy { ExampleListAdapter() }
    val domainAdapter: DomainAdapter by lazy { DomainAdapter() }
    val model: ExampleListModel by lazy { ViewModelProviders.of(this).get(ExampleListModel::class.java) }
    /**
     * True means the next response replaces the list; false means it is appended as a further
     * page.
     */
    private var isRefresh: Boolean = true
    /**
     * Page index starting at 1. It resets to 1 on every filter or sort change, goes up on
     * load-more and goes back down when a load-more fails.
     */
    var pageNum: Int = 1
    /**
     * Domain id sent to the model; null means no domain filter.
     */
    var field: Int? = null
    var orderField: String = "order_num"
    /**
     * Null for the three radio sorts; only the time-order toggle sets "asc" or "desc".
     */
    var orderType: String? = null
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example_list)
    }

    override fun initData() {
        rvDomain.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvDomain.adapter = domainAdapter
        ivBack.singleClick {
            finish()
        }
        initFilter()
        //时间排序
        var timeOrder: Int = 0
        llTimeOrder.onclick {
            // Clearing the radio selection fires its listener with -1, which resets the time icon
            // and colour but matches no branch and sends no request. It runs before this handler
            // sets the red state, so that state is not overwritten.
            radioGroup.clearCheck()
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            orderField = "ins_date"
            if (timeOrder == 0) {
                //正序
                timeOrder = 1
                orderType = "asc"
                ivTimeOrder.setImageResource(R.mipmap.ic_order_top)
                tvTime.setTextColor(resources.getColor(R.color.text_red))
                model.getExampleList(field, orderType, orderField, pageNum, title)
            } else if (timeOrder == 1) {
                //倒序
                timeOrder = 0
                orderType = "desc"
                ivTimeOrder.setImageResource(R.mipmap.ic_order_bottom)
                tvTime.setTextColor(resources.getColor(R.color.text_red))
                model.getExampleList(field, orderType, orderField, pageNum, title)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            ivTimeOrder.setImageResource(R.mipmap.ic_order_default)
            tvTime.setTextColor(resources.getColor(R.color.text_gray1))
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            when (checkedId) {
                R.id.rbDefault -> {
                    orderType = null
                    orderField = "order_num"
                    model.getExampleList(field, orderType, orderField, pageNum, title)
                }
                R.id.rbHaoping -> {//超赞
                    orderType = null
                    orderField = "like_num"
                    model.getExampleList(field, orderType, orderField, pageNum, title)
                }
                R.id.rbMoreResult -> {
                    orderType = null
                    orderField = "read_num"
                    model.getExampleList(field, orderType, orderField, pageNum, title)
                }
            }
        }
        // 数据
        showLoading()
        // Initial load uses the defaults: "order_num" with no order type, page 1, and no domain or
        // title.
        model.getExampleList(field, orderType, orderField, pageNum, title)
        model.errorLiveData.observe(this) {
            dismissLoading()
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // An error text of "null" is treated as an empty first page: it shows the empty
                // view and stops load-more.
                if (it.equals("null")) {
                    refreshLayout.setNoMoreData(true)
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            } else {
                refreshLayout.finishLoadMore()
                // Rolls back the failed page so the next load-more asks for it again; for example,
                // if page 3 fails, pageNum returns to 2 and the next pull requests 3.
                pageNum--
            }
            errorToast(it)
        }
        model.exampleListLiveData.observe(this) {
            dismissLoading()
            // A page shorter than 20 items is taken as the last one; for example, 12 rows disables
            // load-more.
            if (it.size < 20) {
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
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    adapter.addAll(it)
                }
            }
        }
        //刷新
        refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            model.getExampleList(field, orderType, orderField, pageNum, title)
        }
        //加载
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            pageNum++
            model.getExampleList(field, orderType, orderField, pageNum, title)
        }
    }

    private fun initFilter() {
        model.getDomain()
        model.domainLiveData.observe(this@ExampleListActivity) {
            val list = it.toMutableList()
            // Prepends an "all" entry with id -1, which the listener maps to field = null.
            list.add(0, Pair("全部", -1))
            domainAdapter.update(list)
            domainAdapter.clearSelect()
            domainAdapter.listener = {
                // -1 stands for "all domains", sent as no filter
                if (it.second != -1) {
                    field = it.second
                } else {
                    field = null
                }
                isRefresh = true
                pageNum = 1
                refreshLayout.setNoMoreData(false)
                model.getExampleList(field, orderType, orderField, pageNum, title)
            }
        }

        etSearch.changed(1200) {
            // Skips the request when the text equals the current title, or when no title was ever
            // set and the box is empty. For example, title null with "" does nothing, while title
            // "abc" with "" sets title to "" and requests again.
            if ((title != null || it.isNotEmpty()) && title != it) {
                title = it
                isRefresh = true
                pageNum = 1
                refreshLayout.setNoMoreData(false)
                model.getExampleList(field, orderType, orderField, pageNum, title)
            }
        }
        etSearch.done {
            if ((title != null || it.isNotEmpty()) && title != it) {
                title = it
                // Relies on the refresh listener above to reset the paging state and send the
                // request.
                refreshLayout.autoRefresh()
            }
        }
        ivClearSearch.singleClick {
            // Acts only when a non-empty title is active, so clearing an empty box triggers no
            // reload.
            if (!title.isNullOrEmpty()) {
                title = null
                etSearch.setText("")
                refreshLayout.autoRefresh()
            }
        }
    }
}
