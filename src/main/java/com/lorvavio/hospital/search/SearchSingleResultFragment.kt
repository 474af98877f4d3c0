/*
 * Shows paged search results for one of four categories, chosen by the SearchType kept in the
 * fragment's arguments, in a list with pull-to-refresh and load-more. initData wires the host
 * activity's search field, picks the adapter and page counters for that category, and sends every
 * request through SearchResultModel.queryIndexByKeyword with the keyword, a category code from 1
 * to 4, a page size of 10 and a page number. Replies come back through the model's
 * searchResultLiveData and errorLiveData. The category's isRefresh flag decides whether a reply
 * replaces the list or is appended to it. The fragment must be built with create(), and initData
 * must run once the view exists, since both are read with !!.
 */
package com.lorvavio.hospital.search

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.adapter.SearchActivityListAdapter
import com.lorvavio.hospital.search.adapter.SearchBusinessListAdapter
import com.lorvavio.hospital.search.adapter.SearchExpertListAdapter
import com.lorvavio.hospital.search.adapter.SearchServiceListAdapter
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity
import com.lorvavio.hospital.tools.recyclerView.DeviderDecoration
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.errorToast
import unnamed.infoToast

class SearchSingleResultFragment : LoadingFragment() {

    /**
     * Set only through create(), into the arguments, which the system hands back to a fragment it
     * makes again (after a rotation or a restore); initData() reads it in the when, so an instance
     * built any other way fails there.
     */
    private var type: SearchType
        get() = arguments!!.getSerializable("type") as SearchType
        set(value) {
            // Assigning type replaces the whole arguments bundle with a new one holding only this
            // key, so any argument set earlier is dropped.
            arguments = Bundle().apply { putSerializable("type", value) }
        }

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so each category's fragment has its
     * own model and LiveData, and one fragment's replies and errors never reach another fragment's
     * observers.
     */
    private val model by lazy { ViewModelProviders.of(this).get(SearchResultModel::class.java) }

    /**
     * Only the adapter that matches type is touched, in initData's branch, so lazy creation leaves
     * the other three unbuilt.
     */
    private val expertAdapter by lazy {
        SearchExpertListAdapter()
    }

    private val businessAdapter by lazy {
        SearchBusinessListAdapter()
    }

    private val activityAdapter by lazy {
        SearchActivityListAdapter()
    }

    private val serviceAdapter by lazy {
        SearchServiceListAdapter()
    }

    /**
     * Each category has a pair of fields: the page number of the last request, and whether that
     * request was a refresh (replace the list) or a load-more (append). Only the pair for this
     * instance's type is ever read or changed.
     */
    private var indexExpert = 1
    private var isRefreshExpert = true

    private var indexBusiness = 1
    private var isRefreshBusiness = true

    private var indexActive = 1
    private var isRefreshActive = true

    private var indexService = 1
    private var isRefreshService = true


    /**
     * The ordinal plus one is the category code the text watcher sends: EXPERT 1, BUSINESS 2,
     * ACTIVITY 3, SERVICE 4. These match the literals the branches in initData pass, so reordering
     * the constants would make the two disagree.
     */
    enum class SearchType {
        EXPERT,
        BUSINESS,
        ACTIVITY,
        SERVICE
    }

    companion object {
        /**
         * Sets type right after construction, before the fragment is added to a manager, while its
         * arguments may still be replaced.
         */
        fun create(type: SearchType): SearchSingleResultFragment {
            val fragment = SearchSingleResultFragment()
            fragment.type = type

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        // initData reads this layout through view!!, so it depends on the view returned here
        // holding recyclerView, refreshLayout and rlNull.
        return inflater.inflate(R.layout.fragment_search_single_result, container, false)
    }

    override fun initData() {
        // The search field belongs to the host activity's layout, not this fragment's. activity!!
        // therefore requires the fragment to be attached and the activity to contain R.id.edit.
        val edit = activity!!.findViewById<TextView>(R.id.edit)
        // A tap opens the search history screen; activity?.also skips it if the fragment has been
        // detached by then.
        edit.singleClick {
            activity?.also {
                it.startActivity(Intent(it,HistorySearchActivity::class.java))
            }
        }

        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change asks this fragment's own category for page 1 with 10 rows, as a
                // refresh, so the result replaces the list.
                when (type) {
                    SearchType.EXPERT -> { indexExpert = 1; isRefreshExpert = true }
                    SearchType.BUSINESS -> { indexBusiness = 1; isRefreshBusiness = true }
                    SearchType.ACTIVITY -> { indexActive = 1; isRefreshActive = true }
                    SearchType.SERVICE -> { indexService = 1; isRefreshService = true }
                }
                // For example, an ACTIVITY fragment sends code 2 + 1 = 3 and page 1, the same
                // values its own refresh listener sends.
                model.queryIndexByKeyword(s.toString(), type.ordinal + 1, 10, 1)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // A vertical list with a divider, used by all four categories; the adapter set below
        // decides what it shows.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DeviderDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )

        when (type) {
            // EXPERT uses category code 1, takes rows from specialistDOS and keeps paging in
            // indexExpert and isRefreshExpert. The other three branches repeat this flow with
            // their own code, field and counters.
            SearchType.EXPERT -> {
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = expertAdapter
                model.run {
                    // On a failed request, this closes whichever spinner that request opened,
                    // refresh or load-more.
                    errorLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshExpert)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            // A failed load-more gives the page number back, so the next load-more
                            // asks for the same page. After page 1, a load-more raises indexExpert
                            // to 2; if it fails, the value drops to 1, and the next try asks for
                            // page 2 again.
                            indexExpert--
                        }

                        activity?.apply {
                            // Inside apply, it is still the observer's error value, which is
                            // passed to errorToast on the activity.
                            errorToast(it)
                        }
                    }

                    // LiveData keeps its latest value and hands it to an observer added later, so
                    // this reply is not lost even though the result observer is registered after
                    // the request.
                    queryIndexByKeyword(edit.text.toString(), 1, 10, 1)
                    searchResultLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshExpert) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            // An empty or missing first page hides the list and shows the rlNull
                            // view instead.
                            if (it.specialistDOS.isNullOrEmpty()) {
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                // Clears a no-more-data mark left by an earlier keyword, so
                                // load-more works again for the new result.
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                                // update is used for a refresh and addAll for a load-more, so a
                                // refresh result stands for the whole list.
                                expertAdapter.update(it.specialistDOS)
                            }
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                            if (!it.specialistDOS.isNullOrEmpty()) {
                                expertAdapter.addAll(it.specialistDOS)
                            } else {
                                // An empty page stops further load-more until a refresh.
                                // indexExpert keeps the empty page's number, for example 3 after
                                // pages 1 and 2, until the refresh listener resets it to 1.
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                                activity?.also {
                                    it.infoToast("没有更多数据了")
                                }
                            }
                        }
                    }
                }

                // Pull-to-refresh always restarts at page 1 with the text currently in the search
                // field.
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                    indexExpert = 1
                    isRefreshExpert = true
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    model.queryIndexByKeyword(edit.text.toString(), 1, 10, 1)
                }
                // indexExpert is raised before the request, so it names the page being asked for.
                // Setting isRefreshExpert to false makes the result observer append.
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                    indexExpert++
                    isRefreshExpert = false
                    model.queryIndexByKeyword(edit.text.toString(), 1, 10, indexExpert)
                }

                // After all listeners are set, this puts the counters in refresh state and asks
                // for page 1. The result then replaces whatever list is shown, and an empty result
                // shows rlNull.
                indexExpert = 1
                isRefreshExpert = true
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                model.queryIndexByKeyword(edit.text.toString(), 1, 10, 1)
            }

            SearchType.BUSINESS -> {
                // BUSINESS uses category code 2, takes rows from opportunityDTOS and keeps paging
                // in indexBusiness and isRefreshBusiness.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = businessAdapter
                model.run {
                    errorLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshBusiness)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            // As in the EXPERT branch, a failed load-more gives the page number
                            // back, so the same page is asked for again.
                            indexBusiness--
                        }

                        activity?.apply {
                            errorToast(it)
                        }
                    }

                    queryIndexByKeyword(edit.text.toString(), 2, 10, 1)
                    searchResultLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshBusiness) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (it != null && it.opportunityDTOS.isNullOrEmpty()) {
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                                businessAdapter.update(it!!.opportunityDTOS)
                            }
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                            // A non-empty page is appended. An empty one marks the end and stops
                            // load-more until a refresh resets indexBusiness to 1.
                            if (!it!!.opportunityDTOS.isNullOrEmpty()) {
                                businessAdapter.addAll(it.opportunityDTOS)
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                                activity?.also {
                                    it.infoToast("没有更多数据了")
                                }
                            }
                        }
                    }
                }

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                    indexBusiness = 1
                    isRefreshBusiness = true
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    model.queryIndexByKeyword(edit.text.toString(), 2, 10, 1)
                }

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                    indexBusiness++
                    isRefreshBusiness = false
                    model.queryIndexByKeyword(edit.text.toString(), 2, 10, indexBusiness)
                }


                indexBusiness = 1
                isRefreshBusiness = true
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                model.queryIndexByKeyword(edit.text.toString(), 2, 10, 1)
            }
            SearchType.ACTIVITY -> {
                // ACTIVITY uses category code 3, takes rows from activityDTOS and keeps paging in
                // indexActive and isRefreshActive.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = activityAdapter
                model.run {
                    errorLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshActive)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            indexActive--
                        }

                        activity?.apply {
                            errorToast(it)
                        }
                    }

                    queryIndexByKeyword(edit.text.toString(), 3, 10, 1)
                    searchResultLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshActive) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (it.activityDTOS.isNullOrEmpty()) {
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                                activityAdapter.update(it.activityDTOS)
                            }
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                            if (!it.activityDTOS.isNullOrEmpty()) {
                                activityAdapter.addAll(it.activityDTOS)
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                                activity?.also {
                                    it.infoToast("没有更多数据了")
                                }
                            }
                        }
                    }
                }

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                    indexActive = 1
                    isRefreshActive = true
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    model.queryIndexByKeyword(edit.text.toString(), 3, 10, 1)
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                    // Raising indexActive first makes it the page requested, for example 2 for the
                    // first load-more after a refresh.
                    indexActive++
                    isRefreshActive = false
                    model.queryIndexByKeyword(edit.text.toString(), 3, 10, indexActive)
                }

                indexActive = 1
                isRefreshActive = true
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                model.queryIndexByKeyword(edit.text.toString(), 3, 10, 1)
            }
            SearchType.SERVICE -> {
                // SERVICE uses category code 4, takes rows from serviceDTOS and keeps paging in
                // indexService and isRefreshService.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = serviceAdapter
                model.run {
                    errorLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshService)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            indexService--
                        }

                        activity?.apply {
                            errorToast(it)
                        }
                    }

                    queryIndexByKeyword(edit.text.toString(), 4, 10, 1)
                    searchResultLiveData.observe(this@SearchSingleResultFragment) {
                        if (isRefreshService) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (it.serviceDTOS.isNullOrEmpty()) {
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                                view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                                serviceAdapter.update(it.serviceDTOS)
                            }
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                            if (!it.serviceDTOS.isNullOrEmpty()) {
                                serviceAdapter.addAll(it.serviceDTOS)
                            } else {
                                // The end mark stays until a refresh-mode result with rows clears
                                // it through the setNoMoreData(false) in the branch above.
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                                activity?.also {
                                    it.infoToast("没有更多数据了")
                                }
                            }
                        }
                    }
                }

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                    indexService = 1
                    isRefreshService = true
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    model.queryIndexByKeyword(edit.text.toString(), 4, 10, 1)
                }

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                    indexService++
                    isRefreshService = false
                    // indexService here is the page just raised by one, for example 3 after pages
                    // 1 and 2 have loaded.
                    model.queryIndexByKeyword(edit.text.toString(), 4, 10, indexService)
                }

                indexService = 1
                isRefreshService = true
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                model.queryIndexByKeyword(edit.text.toString(), 4, 10, 1)
            }
            else -> {
            }
        }

        // A second error observer, added whatever the type. Any error, including a failed
        // load-more, hides the list and shows rlNull, in addition to the branch's own handling of
        // spinners and toasts.
        model.errorLiveData.observe(this) {
            view!!.findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }
}
