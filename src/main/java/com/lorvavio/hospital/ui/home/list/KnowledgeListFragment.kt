/*
 * Shows a paged list for the current `field` value, loading pages from KnowledgeListFragModel
 * through the pull-to-refresh and load-more gestures of refreshLayout. The two listeners set index
 * and isRefresh and then call getKnowledge. The two LiveData observers read those same fields to
 * decide whether to replace or append rows and which refresh state to finish. initData ends with
 * autoRefresh, so the first page also arrives through the refresh path.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.adapter.KnowledgeAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_knowledge_list.*

import unnamed.errorToast
import unnamed.infoToast

class KnowledgeListFragment : LoadingFragment() {

    /**
     * Set by instance before the fragment is used, and passed unchanged to every getKnowledge
     * call.
     */
    var field = ""

    companion object {
        fun instance(field: String): KnowledgeListFragment {
            return KnowledgeListFragment().apply {
                this.field = field
            }
        }
    }

    private val adapter: KnowledgeAdapter by lazy {
        KnowledgeAdapter()
    }

    private val model: KnowledgeListFragModel by lazy {
        ViewModelProviders.of(this).get(KnowledgeListFragModel::class.java)
    }

    /**
     * Page number, starting at 1. A failed load-more rolls it back so the next swipe asks for the
     * same page again; for example, if page 3 fails, index returns to 2 and the next load-more
     * requests 3.
     */
    private var index = 1
    /**
     * Tells both observers which gesture the latest response belongs to, so it must be set before
     * getKnowledge is called.
     */
    private var isRefresh = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_knowledge_list, container, false)
    }

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        model.errorLiveData.observe(this) {
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
                index -= 1
            }
            activity?.errorToast(it)
        }

        model.knowledgeLiveData.observe(this) { list ->
            if (isRefresh) {
                refreshLayout.finishRefresh()
                adapter.update(list)
            } else {
                refreshLayout.finishLoadMore()
                // On load-more, an empty page means the end of the data, so the footer is disabled
                // instead of appending nothing.
                if (list.isNotEmpty()) {
                    adapter.addAll(list)
                } else {
                    refreshLayout.setNoMoreData(true)
                    activity?.infoToast("没有更多数据了")
                }
            }
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                index = 1
                isRefresh = true
                // Clears an earlier end-of-data flag so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                model.getKnowledge(field, index)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                index += 1
                isRefresh = false
                model.getKnowledge(field, index)
            }

        })
        refreshLayout.autoRefresh()
    }
}
