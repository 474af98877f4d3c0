/*
 * Shows a paged list inside a pull-to-refresh layout, in one of two modes chosen by an enum kept
 * in the fragment's arguments. create() sets the mode, and initData then wires everything up: the
 * view model's error and result LiveData, the refresh and load-more listeners, and the first page
 * request. Each mode has its own page counter and refresh flag. The observers read the flag to
 * decide whether a result answers a refresh (replace the list or show the empty view) or a
 * load-more (append, or mark the end). Both modes call getFansStateList with a page size of 10 and
 * differ only in the first argument, 1 or 101.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.adapter.TotalIncomeListAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_total_income.view.*

import unnamed.errorToast
import unnamed.infoToast

class TotalIncomeFragment : LoadingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_total_income, container, false)
    }

    /**
     * Scoped to this fragment through ViewModelProviders, so the same model instance outlives a
     * configuration change of the fragment.
     */
    private val model by lazy { ViewModelProviders.of(this)[TotalIncomeModel::class.java] }

    private val adapter by lazy { TotalIncomeListAdapter() }

    enum class TotalIncomeType {
        INCOME,
        CASHWITHDRAWAL
    }

    /**
     * Page number for INCOME mode: refresh resets it to 1, load-more increments it, and a failed
     * load-more rolls it back. For example, after pages 1 and 2 have loaded, a failed request for
     * page 3 brings it back to 2, so the next load-more asks for 3 again.
     */
    private var indexRecommended = 1
    /**
     * True while the pending request is a refresh or the first load, and false while it is a
     * load-more; the observers branch on it.
     */
    private var isRefreshRecommended = true
    /**
     * Page number and refresh flag for CASHWITHDRAWAL mode, kept apart from the INCOME pair and
     * handled in the same way.
     */
    private var indexNotPurchased = 1
    private var isRefreshNotPurchased = true
    /**
     * Assigned only in create(), into the arguments, which the system hands back to a fragment it
     * makes again (after a rotation or a restore). Reading it before assignment throws, so
     * initData needs an instance built through create().
     */
    private var type: TotalIncomeType
        get() = arguments!!.getSerializable("type") as TotalIncomeType
        set(value) {
            arguments = Bundle().apply { putSerializable("type", value) }
        }

    override fun initData() {
        // initData dereferences the view throughout, so it must run only after onCreateView has
        // returned a view.
        view!!.recyclerView.layoutManager = LinearLayoutManager(activity)

        when (type) {
            TotalIncomeType.INCOME -> {

                view!!.recyclerView.adapter = adapter

                // Stops whichever spinner is running and undoes the page increment only when the
                // failed request was a load-more.
                model.errorLiveData.observe(this@TotalIncomeFragment) {
                    if (isRefreshRecommended) {
                        view!!.refreshLayout.finishRefresh()
                    } else {
                        view!!.refreshLayout.finishLoadMore()
                        indexRecommended--
                    }
                    activity?.let { context -> errorToast(context, it) }
                }


                model.getFansStateList(1, 10, 1)

                // A refresh result with no items shows rlNull and hides the list; otherwise it
                // replaces the adapter contents. An empty load-more page marks the end of the
                // data, so the layout stops offering further load-more.
                model.totalIncomeLiveData.observe(this@TotalIncomeFragment) {
                    if (isRefreshRecommended) {
                        view!!.refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            view!!.rlNull.visibility = View.VISIBLE
                            view!!.recyclerView.visibility = View.GONE

                        } else {
                            view!!.refreshLayout.setNoMoreData(false)
                            view!!.rlNull.visibility = View.GONE
                            view!!.recyclerView.visibility = View.VISIBLE
                            adapter.update(it)
                        }
                    } else {

                        view!!.refreshLayout.finishLoadMore()
                        if (it.isNotEmpty()) {
                            adapter.addAll(it)
                        } else {
                            view!!.refreshLayout.setNoMoreData(true)
                            activity?.let { context -> infoToast(context, "没有更多数据了") }
                        }
                    }
                }

                // Re-enables load-more before asking for page 1, so a list that had reached its
                // end can page again after a refresh.
                view!!.refreshLayout.setOnRefreshListener {
                    indexRecommended = 1
                    isRefreshRecommended = true
                    view!!.refreshLayout.setNoMoreData(false)
                    model.getFansStateList(1, 10, 1)
                }
                // Increments the page before the request, and the cleared flag makes the result
                // observer append rather than replace.
                view!!.refreshLayout.setOnLoadMoreListener {
                    indexRecommended++
                    isRefreshRecommended = false
                    model.getFansStateList(1, 10, indexRecommended)
                }

                // The first load goes through the same state as a refresh, so its result replaces
                // the list or shows the empty view.
                indexRecommended = 1
                isRefreshRecommended = true
                view!!.refreshLayout.setNoMoreData(false)
                model.getFansStateList(1, 10, 1)


            }
            // Same flow as INCOME, but with its own counter and flag and with 101 as the first
            // argument of every request.
            TotalIncomeType.CASHWITHDRAWAL -> {

                view!!.recyclerView.adapter = adapter

                model.errorLiveData.observe(this@TotalIncomeFragment) {
                    if (isRefreshNotPurchased) {
                        view!!.refreshLayout.finishRefresh()
                    } else {
                        view!!.refreshLayout.finishLoadMore()
                        indexNotPurchased--
                    }
                    activity?.let { context -> errorToast(context, it) }
                }


                model.getFansStateList(101, 10, 1)

                model.totalIncomeLiveData.observe(this@TotalIncomeFragment) {
                    if (isRefreshNotPurchased) {
                        view!!.refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            view!!.rlNull.visibility = View.VISIBLE
                            view!!.recyclerView.visibility = View.GONE

                        } else {
                            view!!.refreshLayout.setNoMoreData(false)
                            view!!.rlNull.visibility = View.GONE
                            view!!.recyclerView.visibility = View.VISIBLE
                            adapter.update(it)
                        }
                    } else {

                        view!!.refreshLayout.finishLoadMore()
                        if (it.isNotEmpty()) {
                            adapter.addAll(it)
                        } else {
                            view!!.refreshLayout.setNoMoreData(true)
                            activity?.let { context -> infoToast(context, "没有更多数据了") }
                        }
                    }
                }

                view!!.refreshLayout.setOnRefreshListener {
                    indexNotPurchased = 1
                    isRefreshNotPurchased = true
                    view!!.refreshLayout.setNoMoreData(false)
                    model.getFansStateList(101, 10, 1)
                }
                view!!.refreshLayout.setOnLoadMoreListener {
                    indexNotPurchased++
                    isRefreshNotPurchased = false
                    model.getFansStateList(101, 10, indexNotPurchased)
                }

                indexNotPurchased = 1
                isRefreshNotPurchased = true
                view!!.refreshLayout.setNoMoreData(false)
                model.getFansStateList(101, 10, 1)
            }
        }
    }

    companion object {
        /**
         * Stores the type in the arguments through the setter, which is the only way the type gets
         * set, so an instance made without this method fails in initData.
         */
        fun create(type: TotalIncomeType): TotalIncomeFragment {
            val fragment = TotalIncomeFragment()
            fragment.type = type
            return fragment
        }
    }
}
