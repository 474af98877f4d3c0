/*
 * Shows a paged list of experts that can be filtered by domain, city, level and a search keyword,
 * in a free or paid mode chosen by the intent extra "isFree". initData sets up the filter tabs,
 * the adapter and the SmartRefreshLayout, sends the first request, and observes the model's
 * LiveData for results and errors. The query state lives in shared fields (field, city, lev,
 * keyword, pageNum, isRefresh). Each trigger (refresh, load-more, filter pick, search) updates
 * that state before calling model.getExpertList. The observers then read isRefresh to choose
 * between replacing the list and appending to it.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.adapter.ExpertListAdapter
import com.pridanix.ktea.ktExtends.changed
import com.pridanix.ktea.ktExtends.done
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import unnamed.errorToast
import unnamed.infoToast

class ExpertListActivity : BaseAct() {

    /**
     * The array order matches the indexes used by the click handler and chooseOption: 0 all, 1
     * domain, 2 city, 3 level. It is lazy so the findViewById calls run only after setContentView.
     */
    private val options by lazy {
        arrayOf<TextView>(findViewById(R.id.tvAll), findViewById(R.id.tvDomain),
                findViewById(R.id.tvCity), findViewById(R.id.tvLevel))
    }
    private val adapter by lazy { ExpertListAdapter() }
    private val model by lazy { ViewModelProviders.of(this).get(ExpertListModel::class.java) }
    /**
     * When true, the pending request is for page 1, so the observers replace the list and call
     * finishRefresh. When false, they append and call finishLoadMore.
     */
    private var isRefresh = true
    //领域id
    var field: Int? = -1
    //城市
    var city: String? = null
    //专家级别
    var lev: Int? = -1
    //当前页数
    private var pageNum = 1
    //关键字搜索
    private var keyword: String? = null

    /**
     * This is 1 by default and 0 when the "isFree" extra is true. The value goes to the adapter
     * and to every list request.
     */
    private var isFree = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_list)
    }

    override fun initData() {

        // Both branches make tvLevel visible; only the title and isFree differ.
        if(intent.getBooleanExtra("isFree",false)){
            findViewById<TextView>(R.id.tvTitle).text = "公益咨询"
            isFree = 0
            findViewById<TextView>(R.id.tvLevel).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvTitle).text = "智库大厅"
            isFree = 1
            findViewById<TextView>(R.id.tvLevel).visibility = View.VISIBLE
        }

        //返回
        findViewById<ImageView>(R.id.ivBack).singleClick { finish() }
        //请求参数
        initFilter()
        // The "all" tab starts selected, matching the unfiltered first request.
        options[0].isSelected = true
        //筛选框
        options.forEachIndexed { index, view ->
            view.singleClick {
                when (index) {
                    // Reset: field becomes null here rather than its initial -1, and lev goes back
                    // to -1. autoRefresh then reloads page 1 through the refresh listener below.
                    0 -> {
                        chooseOption(index)
                        //重置参数
                        city = null
                        field = null
                        lev = -1
                        domainView.clearSelect()
                        cityView.clearSelect()
                        levelView.clearSelect()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                    }
                    // Tabs 1 to 3 only open a popup; the tab highlight and the reload happen in
                    // the popup listeners set in initFilter.
                    1 -> domainView.showDown(findViewById<TextView>(R.id.tvDomain))
                    2 -> cityView.showDown(findViewById<TextView>(R.id.tvCity))
                    3 -> levelView.showDown(findViewById<TextView>(R.id.tvLevel))
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.isFree = isFree
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        showLoading()

        // The first request uses page 1 and the defaults: field -1, lev -1, city and keyword null.
        model.getExpertList(city, lev, field, pageNum, keyword, isFree)
        // During a refresh, an error text of exactly "null" is treated as an empty result: the
        // empty view shows and load-more is disabled. A failed load-more decrements pageNum to
        // undo the pre-increment, so the next attempt asks for the same page again.
        model.errorLiveData.observe(this) {
            dismissLoading()
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (it == "null") {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                } else {
                    errorToast(it)
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                pageNum--
                errorToast(it)
            }
        }
        model.expertListLiveData.observe(this) {
            dismissLoading()
            // 20 is taken as the page size. A shorter page, such as 13 rows on page 3, means the
            // last page, so load-more is turned off.
            if (it.size < 20) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
            }
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (it.isEmpty()) {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE

                    adapter.update(it)
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (it.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    adapter.addAll(it)
                }
            }
        }

        // Resets to page 1 and re-enables load-more, which an earlier short page may have
        // disabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            isRefresh = true
            pageNum = 1
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
            model.getExpertList(city, lev, field, pageNum, keyword, isFree)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            isRefresh = false
            // Pre-increments, so the next page is requested and pageNum keeps that value for later
            // load-more calls unless the request fails.
            model.getExpertList(city, lev, field, ++pageNum, keyword, isFree)
        }
    }

    //筛选相关
    private fun initFilter() {
        //病种
        model.getDomain()
        // The listener is reassigned on every emission. It takes the pair's second value as the
        // domain id and highlights tvDomain. Other tabs are not cleared, so several tabs can be
        // highlighted at once.
        model.domainLiveData.observe(this) {
            Log.i("ExpertListNewActivity",it.toString())
            domainView.update(it)
            domainView.listener = {
                field = it.second
                findViewById<TextView>(R.id.tvAll).isSelected = false
                findViewById<TextView>(R.id.tvDomain).isSelected = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        //城市
        model.getCity()
        model.cityLiveData.observe(this) {
            cityView.update(it)
            // For cities the pair's first value is sent; domain and level use the second.
            cityView.listener = {
                city = it.first
                findViewById<TextView>(R.id.tvAll).isSelected = false
                findViewById<TextView>(R.id.tvCity).isSelected = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        //级别
        model.getLevel()
        model.levelLiveData.observe(this) {
            levelView.update(it)
            levelView.listener = {
                lev = it.second
                findViewById<TextView>(R.id.tvAll).isSelected = false
                findViewById<TextView>(R.id.tvLevel).isSelected = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        //搜索框
        //即时搜索
        findViewById<EditText>(R.id.etSearch).changed(1200) {
            // These guards skip a request when the text is empty and no keyword was ever set, or
            // when the text equals the current keyword. Deleting the text after a search stores ""
            // as the keyword and sends it. This path calls the model directly, so it shows no
            // refresh animation.
            if (keyword == null && it.isEmpty()) {
                return@changed
            }
            if (keyword == it) {
                return@changed
            }
            keyword = it
            isRefresh = true
            pageNum = 1
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
            model.getExpertList(city, lev, field, pageNum, keyword, isFree)
        }

        //回车搜索
        findViewById<EditText>(R.id.etSearch).done {
            if (keyword == null && it.isEmpty()) {
                return@done
            }
            if (keyword == it) {
                return@done
            }
            // The Enter key uses the same guards, then lets autoRefresh reset the page and
            // isRefresh through the refresh listener.
            keyword = it
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        findViewById<ImageView>(R.id.ivClearSearch).singleClick {
            if (keyword.isNullOrEmpty()) {
                return@singleClick
            }
            // keyword is set to null before setText(""). The change callback then sees null and
            // empty text and returns, so only the autoRefresh request is sent.
            keyword = null
            findViewById<EditText>(R.id.etSearch).setText("")
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

    }

    /**
     * Each popup is created on first use: either when its LiveData emits in initFilter or when its
     * tab is clicked.
     */
    internal val domainView by lazy { ExpertFilterView(this) }
    internal val cityView by lazy { ExpertFilterView(this) }
    internal val levelView by lazy { ExpertFilterView(this) }

    /**
     * This clears every tab and selects only the given index; it is only called for index 0.
     */
    private fun chooseOption(index: Int) {
        for (opt in options) {
            opt.isSelected = false
        }
        options[index].isSelected = true
    }
}
