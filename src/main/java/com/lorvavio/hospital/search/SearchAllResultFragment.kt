/*
 * Shows one keyword search as up to four result sections (experts, business, activities,
 * services), using a query box and a tab strip that belong to the host activity. All wiring
 * happens in initData. It sends a query through the fragment's SearchResultModel and binds one
 * adapter to each section's RecyclerView. It then observes the model's result and error LiveData
 * to decide which sections and which empty view are visible. Later queries come from text edits in
 * the host's edit view and from pull-to-refresh, and the "more" rows switch the host's tabs.
 */
package com.lorvavio.hospital.search

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.adapter.SearchActivityListAdapter
import com.lorvavio.hospital.search.adapter.SearchAllListAdapter
import com.lorvavio.hospital.search.adapter.SearchBusinessListAdapter
import com.lorvavio.hospital.search.adapter.SearchExpertListAdapter
import com.lorvavio.hospital.search.adapter.SearchServiceListAdapter
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity
import com.lorvavio.hospital.tools.recyclerView.DeviderDecoration
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.errorToast

/**
 * initData reads views through view!! and activity!!, so it only works once onCreateView has
 * returned a view and the fragment is attached to a host that has edit and tabLayout views.
 */
class SearchAllResultFragment : LoadingFragment(){
    /**
     * Scoped to this fragment with ViewModelProviders.of(this), so each fragment instance gets its
     * own model and its LiveData results.
     */
    private val model by lazy {
        ViewModelProviders.of(this)[SearchResultModel::class.java]
    }
    private val adapter by lazy {
        SearchAllListAdapter()
    }

    /**
     * Each section adapter is created on first use in initData and is refilled by update() with
     * the matching list from each new search result.
     */
    private val expertAdapter:SearchExpertListAdapter by lazy {
        SearchExpertListAdapter()
    }

    private val businessAdapter:SearchBusinessListAdapter  by lazy {
        SearchBusinessListAdapter()
    }

    private val activityAdapter:SearchActivityListAdapter by lazy {
        SearchActivityListAdapter()
    }

    private val serviceAdapter:SearchServiceListAdapter by lazy {
        SearchServiceListAdapter()
    }
    private var index=1
    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.lorvavio.hospital.R.layout.fragment_search_all_result, container,false)
    }

    override fun initData() {
        val edit = activity!!.findViewById<TextView>(R.id.edit)
        val viewpager = activity!!.findViewById<ViewPager>(R.id.viewPager)
        val tab = activity!!.findViewById<TabLayout>(R.id.tabLayout)

        // First query, using whatever text the host's box holds when the fragment starts. Every
        // query here passes the same three numbers 0, 10, 1, so a change to them must be made at
        // all three call sites.
        model.queryIndexByKeyword(edit.text.toString(),0,10,1)

        // The four sections are set up the same way: adapter, a vertical LinearLayoutManager and a
        // DeviderDecoration divider.
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.expertRecyclerView).adapter=expertAdapter
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.expertRecyclerView).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.expertRecyclerView).addItemDecoration(DeviderDecoration(context,1));

        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.businessRecyclerView).adapter=businessAdapter
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.businessRecyclerView).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.businessRecyclerView).addItemDecoration(DeviderDecoration(context,1));

        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.activeRecyclerView).adapter=activityAdapter
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.activeRecyclerView).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.activeRecyclerView).addItemDecoration(DeviderDecoration(context,1));

        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.serviceRecyclerView).adapter=serviceAdapter
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.serviceRecyclerView).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(com.lorvavio.hospital.R.id.serviceRecyclerView).addItemDecoration(DeviderDecoration(context,1));

        // The observer is tied to this fragment's lifecycle. It stops the pull-to-refresh
        // animation first, so the spinner also ends when the result is empty.
        model.searchResultLiveData.observe(this) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // The empty view appears only when all four lists are null. An empty but non-null list
            // still shows its section, with no rows.
            if (it.specialistDOS==null && it.opportunityDTOS==null && it.activityDTOS==null && it.serviceDTOS==null){
                view!!.findViewById<LinearLayout>(com.lorvavio.hospital.R.id.rlNull).visibility=View.VISIBLE
                view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlExpert).visibility=View.GONE
                view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlBusiness).visibility=View.GONE
                view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlActive).visibility=View.GONE
                view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlService).visibility=View.GONE
            }else{
                view!!.findViewById<LinearLayout>(com.lorvavio.hospital.R.id.rlNull).visibility=View.GONE
                // A section whose list is null in this result is hidden.
                if (it.specialistDOS!=null){
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlExpert).visibility=View.VISIBLE
                    expertAdapter.update(it.specialistDOS)
                }else{
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlExpert).visibility=View.GONE
                }

                if (it.opportunityDTOS!=null){
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlBusiness).visibility=View.VISIBLE
                    businessAdapter.update(it.opportunityDTOS)
                }else{
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlBusiness).visibility=View.GONE
                }

                if (it.activityDTOS!=null){
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlActive).visibility=View.VISIBLE
                    activityAdapter.update(it.activityDTOS)
                }else{
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlActive).visibility=View.GONE
                }

                if (it.serviceDTOS!=null){
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlService).visibility=View.VISIBLE
                    serviceAdapter.update(it.serviceDTOS)
                }else{
                    view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlService).visibility=View.GONE
                }
            }
        }


        // The "more" rows jump to tabs 1 to 4 of the host TabLayout. It must have at least five
        // tabs, because getTabAt returns null for a missing index and the !! would throw.
        view!!.findViewById<LinearLayout>(R.id.llMoreExpert).singleClick {
            tab.getTabAt(1)!!.select()
        }

        view!!.findViewById<LinearLayout>(R.id.llMoreBusiness).singleClick {
            tab.getTabAt(2)!!.select()
        }

        view!!.findViewById<LinearLayout>(R.id.llMoreActive).singleClick {
            tab.getTabAt(3)!!.select()
        }

        view!!.findViewById<LinearLayout>(R.id.llMoreService).singleClick {
            tab.getTabAt(4)!!.select()
        }


        // Tapping the query box opens HistorySearchActivity instead of editing here.
        edit.singleClick {
            activity?.let {
                it.startActivity(Intent(it, HistorySearchActivity::class.java))
            }
        }

        // Only afterTextChanged acts. It sends a full query on every edit with no delay, so typing
        // three characters sends three queries.
        edit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                model.queryIndexByKeyword(s.toString(),0,10,1)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Pull-to-refresh resets index and reruns the query with the box's current text. The
        // result observer stops the spinner.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                index=1
                model.queryIndexByKeyword(edit.text.toString(),0,10,1)

            }
        })

        // On error the fragment shows a toast through the host activity, but only if the fragment
        // is attached. It then shows the same empty state as an all-null result, hiding all four
        // sections.
        model.errorLiveData.observe(this) {
            activity?.let { it1 -> it1.errorToast(it) }
            view!!.findViewById<LinearLayout>(com.lorvavio.hospital.R.id.rlNull).visibility=View.VISIBLE
            view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlExpert).visibility=View.GONE
            view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlBusiness).visibility=View.GONE
            view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlActive).visibility=View.GONE
            view!!.findViewById<RelativeLayout>(com.lorvavio.hospital.R.id.rlService).visibility=View.GONE
        }
    }

}
