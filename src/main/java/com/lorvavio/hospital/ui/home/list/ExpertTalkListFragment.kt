/*
 * Shows a paged list of expert talks from ExpertTalkListModel, filtered by a type and an optional
 * search keyword. The refresh and load-more listeners set index and isRefresh before they call
 * model.getTalk. The two LiveData observers read isRefresh to decide whether to replace or append
 * results and which spinner to stop. The search methods reset the keyword and then either request
 * page one directly or start a refresh. initData touches views, so it needs the layout from
 * onCreateView.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.adapter.ExpertTalkListAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_expert_talk_list.*
import unnamed.errorToast
import unnamed.infoToast

class ExpertTalkListFragment : LoadingFragment() {
    companion object {
        /**
         * The type setter writes into arguments, so the value is stored before the fragment is
         * attached.
         */
        fun instance(type: String): ExpertTalkListFragment {
            return ExpertTalkListFragment().apply {
                this.type = type
            }
        }
    }

    /** Kept in the arguments, which the system hands back to a fragment it makes again (after a rotation or a restore). */
    var type: String
        get() = arguments?.getString("type") ?: "全部"
        set(value) {
            arguments = Bundle().apply { putString("type", value) }
        }

    /**
     * A null keyword means no search has run yet. While it is null, searchChanged and searching
     * ignore empty text, so an empty box sends no request.
     */
    var keyword: String? = null

    private val adapter by lazy{
        ExpertTalkListAdapter()
    }

    private val model by lazy {
        ViewModelProviders.of(this).get(ExpertTalkListModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expert_talk_list, container, false)
    }

    /**
     * Requests page one without the refresh animation. It still sets isRefresh, so the result
     * replaces the list, and it clears the no-more-data state so paging works again.
     */
    fun searchChanged(etText: String) {
        if (keyword == null && etText.isEmpty()) {
            return
        }
        keyword = etText
        isRefresh = true
        index = 1
        refreshLayout.setNoMoreData(false)
        model.getTalk(type, keyword, index)
    }

    /**
     * This goes through autoRefresh, so the refresh listener resets index and makes the request.
     */
    fun searching(etText:String){
        if (keyword == null && etText.isEmpty()) {
            return
        }
        keyword = etText
        refreshLayout.autoRefresh()
    }

    /**
     * Only acts when a non-empty keyword exists. Nulling it makes the refresh fetch an unfiltered
     * list.
     */
    fun clearSearch() {
        if (keyword.isNullOrEmpty()) {
            return
        }
        keyword = null
        refreshLayout.autoRefresh()
    }

    private var index = 1
    /**
     * The observers read this flag as the kind of the last request sent, and they treat any
     * response as belonging to that request.
     */
    private var isRefresh = true
    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        observe(model.errorLiveData, this) {
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // "null" marks an empty result on refresh
                if (it == "null") {
                    refreshLayout.setNoMoreData(true)
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            } else {
                refreshLayout.finishLoadMore()
                // This undoes the load-more increment so the next attempt asks for the same page.
                // For example, if page 3 fails, index goes from 3 to 2 and the next load-more
                // requests 3 again.
                index -= 1
            }
            // A toast is shown for every error, including the empty-result marker.
            activity?.errorToast(it)
        }

        observe(model.talkListLiveData, this) {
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
                if (it.isNotEmpty()) {
                    adapter.addAll(it)
                } else {
                    // An empty page while loading more ends paging until a refresh calls
                    // setNoMoreData(false).
                    refreshLayout.setNoMoreData(true)
                    activity?.infoToast("没有更多数据了")
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            index = 1
            isRefresh = true
            refreshLayout.setNoMoreData(false)
            model.getTalk(type, keyword, index)
        }
        refreshLayout.setOnLoadMoreListener {
            index += 1
            isRefresh = false

            model.getTalk(type, keyword, index)
        }
        // Listeners are registered above, so this first load runs through the refresh listener
        // with index 1.
        refreshLayout.autoRefresh()
    }

}
