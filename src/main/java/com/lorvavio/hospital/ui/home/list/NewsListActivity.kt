/*
 * Shows a paged news list from NewsListModel, with a back button, pull-to-refresh and load-more.
 * initData requests page 1 at once and shows a loading dialog. The refresh and load-more listeners
 * update index and isRefresh before calling getNews. Both observers end in closeLoading, where
 * isFirst decides whether to dismiss the dialog or finish the refresh or load-more indicator.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.adapter.NewsAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_news_list.*

import unnamed.errorToast
import unnamed.infoToast

class NewsListActivity : BaseAct() {
    private val model: NewsListModel by lazy {
        ViewModelProviders.of(this).get(NewsListModel::class.java)
    }
    private val adapter: NewsAdapter by lazy {
        NewsAdapter()
    }
    /**
     * Stays true until the first response, success or error, has been handled.
     */
    private var isFirst = true
    /**
     * Page number, starting at 1; raised before each load-more and reduced again when that request
     * fails.
     */
    private var index = 1
    private var isRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        // The first page is requested directly rather than through the refresh listener, so its
        // response is the one closeLoading treats as first.
        model.getNews(index)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        showLoading()
        model.errorLiveData.observe(this) {
            if (!isRefresh) {
                index -= 1
            }
            closeLoading()
            errorToast(it)
        }

        model.newsLiveData.observe(this) {
            // An empty page shows the toast for either gesture, but only a load-more marks the end
            // of the data. After an empty refresh, the rows already shown stay in place.
            if (it.isEmpty()) {
                infoToast("已没有更多数据")
                if (!isRefresh) {
                    refreshLayout.setNoMoreData(true)
                }
            } else {
                if (isRefresh) {
                    adapter.update(it)
                } else {
                    adapter.addAll(it)
                }
            }
            // Runs for empty and non-empty pages alike, so the dialog or indicator is always
            // stopped.
            closeLoading()
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshLayout.setNoMoreData(false)
                isRefresh = true
                index = 1
                model.getNews(index)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isRefresh = false
                index += 1
                model.getNews(index)
            }

        })
    }

    // The first response closes the loading dialog; later ones finish the refresh or load-more state
    private fun closeLoading() {
        if (isFirst) {
            isFirst = false
            dismissLoading()
        } else {
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
            }
        }
    }
}
