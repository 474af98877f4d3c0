/*
 * Shows a paged, filterable list of experts and fills it from ExpertListModel. Search text, sort
 * choice, domain, city and level are kept in shared fields, and every request passes all of them
 * plus pageNum to model.getExpertList. Each trigger first sets isRefresh and pageNum. The
 * expert-list and error observers read isRefresh to decide whether to replace the list or append
 * to it, and whether to roll pageNum back.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.adapter.ExpertListAdapter
import com.lorvavio.hospital.ui.home.list.ExpertListModel
import com.pridanix.ktea.ktExtends.changed
import com.pridanix.ktea.ktExtends.done
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_expert_list_new.*

import unnamed.errorToast
import unnamed.infoToast

class ExpertListNewActivity : BaseAct() {
    private val adapter: ExpertListAdapter by lazy {
        ExpertListAdapter()
    }
    internal val domainAdapter by lazy { DomainAdapter() }
    internal val typeAdapter by lazy { ExpertListNewAdapter() }
    internal val cityAdapter by lazy { ExpertListNewAdapter() }

    internal val model by lazy { ViewModelProviders.of(this).get(ExpertListModel::class.java) }

    /**
     * True means the next result replaces the list. False means it is appended, and an error steps
     * pageNum back.
     */
    private var isRefresh: Boolean = true
    var keyword: String? = null
    /**
     * -1 is the default and is also the value of the entry that initFilter inserts at the front of
     * the domain list.
     */
    var field: Int? = -1
    var orderField = "order_num"
    var lev: Int? = -1
    var city: String? = null
    /**
     * Starts at 1. Load-more raises it before sending its request.
     */
    var pageNum = 1

    var isFree = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_list_new)
    }

    override fun initData() {
        // A true "isFree" extra gives 0, and a false or missing one gives 1. The requests below
        // send isFree + 1, which is 1 or 2.
        if (intent.getBooleanExtra("isFree", false)) {
            isFree = 0
        } else {
            isFree = 1
        }
        // A non-empty "content" extra becomes the keyword and fills the search box; an empty or
        // missing one gives "" rather than null. setText runs before initFilter attaches the
        // etSearch listeners.
        if (intent?.getStringExtra("content") != null) {
            if (intent.getStringExtra("content").length > 0) {
                keyword = intent.getStringExtra("content")
                etSearch.setText(intent.getStringExtra("content"))
            } else {
                keyword = ""
            }
        } else {
            keyword = ""
        }

        rvDomain.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvDomain.adapter = domainAdapter

        rvType.layoutManager = GridLayoutManager(this, 3)
        rvType.adapter = typeAdapter

        rvCity.layoutManager = GridLayoutManager(this, 3)
        rvCity.adapter = cityAdapter
        ivBack.singleClick {
            finish()
        }

        initFilter()

        // The drawer can't be swiped open, so it opens only through tvShaixuan.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        tvShaixuan.singleClick {
            drawerLayout.openDrawer(Gravity.RIGHT)
        }

        // The city and level listeners only store their choice, so the drawer's choices take
        // effect only through this confirm request.
        tvConfirm.singleClick {
            drawerLayout.closeDrawers()
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
        }

        // Resets city and level only; field, keyword and orderField are kept.
        tvClear.singleClick {
            typeAdapter.clearSelect()
            cityAdapter.clearSelect()
            city = null
            lev = -1
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
            drawerLayout.closeDrawers()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets isFree before it is attached to the list.
        adapter.isFree = isFree
        recyclerView.adapter = adapter

        // An id not matched below leaves orderField unchanged, but the list still reloads from
        // page 1.
        radioGroup.setOnCheckedChangeListener { radioGroup, index ->
            when (index) {
                R.id.rbDefault -> orderField = "order_num"
                R.id.rbHaoping -> orderField = "positive_rate"
                R.id.rbMoreResult -> orderField = "advice_count"
            }
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
        }

        showLoading()
        model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)

        // On a refresh, the message "null" counts as no results, so loading is stopped and rlNull
        // is shown. On load-more, pageNum-- undoes the increment, so the next attempt asks for the
        // same page again. Both cases show the toast.
        model.errorLiveData.observe(this) {
            dismissLoading()
            if (isRefresh) {
                refreshLayout.finishRefresh()
                if (it == "null") {
                    refreshLayout.setNoMoreData(true)
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            } else {
                refreshLayout.finishLoadMore()
                pageNum--
            }
            errorToast(it)
        }

        model.expertListLiveData.observe(this) { list ->
            dismissLoading()
            // Fewer than 20 items marks the last page; for example, 13 items on page 3 stops any
            // further load-more.
            if (list.size < 20) {
                refreshLayout.setNoMoreData(true)
            }
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // An empty refresh hides recyclerView without updating the adapter, so the old
                // items stay in it, unseen.
                if (list.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    rlNull.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    rlNull.visibility = View.GONE
                    adapter.update(list)
                }
            } else {
                refreshLayout.finishLoadMore()
                if (list.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    adapter.addAll(list)
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageNum = 1
            refreshLayout.setNoMoreData(false)
            model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
        }

        // isRefresh must be false before the request so that the result is appended and an error
        // rolls pageNum back.
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            pageNum++
            model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
        }

    }

    private fun initFilter() {
        model.getDomain()
        model.domainLiveData.observe(this) {
            // Copies the list so an entry paired with -1 can go first; picking it sets field back
            // to -1.
            val list = it.toMutableList()
            list.add(0, Pair("全部", -1))
            Log.i("ExpertListNewActivity",list.toString())
            domainAdapter.update(list)
            domainAdapter.clearSelect()
            // Choosing a domain reloads at once, unlike the city and level choices.
            domainAdapter.listener = {
                field = it.second
                isRefresh = true
                pageNum = 1
                refreshLayout.setNoMoreData(false)
                model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
            }
        }

        model.getCity()
        model.cityLiveData.observe(this) {
            cityAdapter.update(it)
            // The city filter takes the pair's first value, while the level filter below takes the
            // second.
            cityAdapter.listener = {
                city = it.first
            }
        }

        model.getLevel()
        model.levelLiveData.observe(this) {
            typeAdapter.update(it)
            typeAdapter.listener = {
                lev = it.second
            }
        }

        // Skips the request when keyword is null and the text is empty, or when the text already
        // equals keyword. This keeps the same query from being sent twice.
        etSearch.changed(1200L) {
            if (keyword != null || it.length > 0) {
                if (keyword != it) {
                    keyword = it
                    isRefresh = true
                    pageNum = 1
                    refreshLayout.setNoMoreData(false)
                    model.getExpertList(orderField, city, lev, field, pageNum, keyword, isFree + 1)
                }
            }
        }

        // Stores the keyword first, so a later text callback with the same text sends no request;
        // the reload then goes through the refresh listener.
        etSearch.done {
            if (keyword != null || it.length > 0) {
                if (keyword != it) {
                    keyword = it
                    refreshLayout.autoRefresh()
                }
            }
        }

        // keyword becomes null, not "". So when setText("") fires the text callback, it sees null
        // and empty text and skips, leaving autoRefresh as the only reload.
        ivClearSearch.singleClick {
            if (keyword.isNullOrEmpty().not()) {
                keyword = null
                etSearch.setText("")
                refreshLayout.autoRefresh()
            }
        }

    }
}
