/*
 * Shows a list of presents in a pull-to-refresh layout, in one of two modes chosen by the
 * PresentType kept in the fragment's arguments. In ALL mode, initData loads page 1 and replaces
 * the adapter's contents on each result. In SEND mode it also pages: the refresh and load-more
 * listeners set isRefresh and index before asking the view model for a page. The data and error
 * observers read those same fields to decide whether to replace or append, whether to show the
 * empty view, and which spinner to end.
 */
package com.lorvavio.hospital.ui.mine.present

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.adapter.MyPresentListAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_present_list.*
import unnamed.errorToast
import unnamed.infoToast

class MyPresentListFragment: LoadingFragment() {

    /**
     * Assigned only in create, into the arguments, which the system hands back to a fragment it
     * makes again (after a rotation or a restore). initData reads it, so an instance built any
     * other way throws when initData runs.
     */
    private var type: PresentType
        get() = arguments!!.getSerializable("type") as PresentType
        set(value) {
            arguments = Bundle().apply { putSerializable("type", value) }
        }

    private val model by lazy {ViewModelProviders.of(this).get(MyPresentFragModel::class.java)}

    private val allAdapter by lazy { MyPresentListAdapter() }

    private val sendAdapter by lazy { MyPresentListAdapter() }

    /**
     * True while the pending request came from pull-to-refresh, so its result replaces the list;
     * false after load-more, so results are appended.
     */
    private var isRefresh : Boolean = true

    /**
     * Page number last requested, in pages of 20; refresh resets it to 1.
     */
    private var index = 1

    private var isFirst = true

    companion object {
        fun create(type: PresentType) : MyPresentListFragment {
            val fragment = MyPresentListFragment()
            fragment.type = type
            return  fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_present_list, container, false)
    }

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        when(type) {
            PresentType.ALL -> {
                recyclerView.adapter = allAdapter
                refreshLayout.setOnRefreshListener { model.getPresentlList(1, 20) }
                model.getPresentlList(1, 20)
                // Every result here replaces the whole list; a null value would throw at it!!.
                model.presentLiveData.observe(this) {
                   refreshLayout.finishRefresh()
                    allAdapter.update(it!!)
               }
            }
            PresentType.SEND -> {
                recyclerView.adapter = sendAdapter
                refreshLayout.setOnRefreshListener { model.getPresentlList(1, 20) }
                model.getPresentlList(1, 20)
                model.presentLiveData .observe(this){
                    isFirst = false
                    rlNull.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // On refresh, an empty page swaps the list for the rlNull placeholder; the two
                    // visibility lines above first undo any earlier placeholder.
                    if (isRefresh){

                        if (it!!.isEmpty()){
                            rlNull.visibility=View.VISIBLE
                            recyclerView.visibility=View.GONE
                        }


                        refreshLayout.finishRefresh()
                        sendAdapter.update(it)
                    } else {
                        refreshLayout.finishLoadMore()
                        if (it.isEmpty()){
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }else {
                            sendAdapter.addAll(it)
                        }
                    }
                }

                // Starting over at page 1 also clears the no-more-data flag, so a list that once
                // reached its end can page again after a refresh.
                refreshLayout.setOnRefreshListener {
                    isRefresh = true
                    index=1
                    refreshLayout.setNoMoreData(false)
                    model.getPresentlList(index, 20)
                }

                // index is raised before the request, so the page asked for is one past the last
                // one loaded; the error observer lowers it again on failure.
                refreshLayout.setOnLoadMoreListener {
                    isRefresh = false
                    index++
                    model.getPresentlList(index, 20)

                }

                refreshLayout.autoRefresh()
                // An error message of "null" means there is no (more) data
                model.errorLiveData.observe(this) {
                    isFirst = false
                    if (isRefresh){
                        refreshLayout.finishRefresh()
                        // toString on a null error value also gives "null", so both a null and the
                        // literal text land in this branch.
                        if (it.toString().equals("null")){
                            refreshLayout.setNoMoreData(true)
                            rlNull.visibility=View.VISIBLE
                            recyclerView.visibility=View.GONE
                        }else {
                            activity?.errorToast(it)

                        }
                    }else {
                        refreshLayout.finishLoadMore()
                        // Undoes the increment from load-more: with pages 1 and 2 loaded, a failed
                        // request for page 3 sets index back to 2, so the next load-more asks for
                        // page 3 again.
                        index--
                        if (it.toString().equals("null")){
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")

                        }else {
                            activity?.errorToast(it)
                        }

                    }


                }




            }
        }
    }

    enum class PresentType {
        ALL,
        SEND
    }
}
