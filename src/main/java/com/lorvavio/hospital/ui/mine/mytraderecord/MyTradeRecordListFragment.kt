/*
 * Shows a list of trade records for one TradeType, fetched page by page through a view model
 * scoped to this fragment. initData sets up the list in four parts: an error observer and a data
 * observer on the model's LiveData, a pull-to-refresh listener that requests page 1 of 10, and a
 * load-more listener that requests the next page. Each type has its own page index and refresh
 * flag. The last listener that ran sets the flag, which decides whether a result replaces the list
 * or is appended and whether an error rolls the index back. The VIP branch adds a bulk request and
 * a second observer that sets the page index from the list size.
 */
package com.lorvavio.hospital.ui.mine.mytraderecord

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.adapter.MyTradeRecordAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe

import kotlinx.android.synthetic.main.fragment_trade_record_list.*

import unnamed.errorToast
import unnamed.infoToast

class MyTradeRecordListFragment : LoadingFragment() {

    /**
     * Chooses the record filter: initData passes -1 for ALL, 0 for RESERVE and 2 for VIP as the
     * first argument of getTradeRecordList.
     */
    enum class TradeType {
        ALL,
        RESERVE,
        VIP
    }

    /**
     * This fragment is the scope, so each list fragment gets its own model and its own LiveData.
     */
    private val model: MyTradeRecordFragModel by lazy {
        ViewModelProviders.of(this).get(MyTradeRecordFragModel::class.java)
    }

    companion object {
        /**
         * initData reads type, so build instances only through create. Otherwise the first access
         * throws.
         */
        fun create(type: TradeType): MyTradeRecordListFragment {
            val fragment = MyTradeRecordListFragment()
            fragment.type = type
            return fragment
        }
    }

    /**
     * Only inflates the layout; the synthetic properties used in initData, such as recyclerView
     * and refreshLayout and rlNull, are looked up in this returned view.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View? =
            inflater.inflate(R.layout.fragment_trade_record_list, container, false)

    /**
     * The three branches differ only in the type code and in which index and flag fields they use.
     * VIP also adds a bulk request and a second observer at its end.
     */
    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity)

        when (type) {
            TradeType.ALL -> {

                recyclerView.adapter = adapter

                // On failure the refresh or load-more animation is stopped. A failed load-more
                // also undoes its increment: from indexAll 2, a failed request for page 3 leaves
                // 2, so the next load-more asks for page 3 again.
                model.errorLiveData.observe(this) {
                    if (isRefreshAll) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        indexAll -= 1
                    }
                    activity?.errorToast(it)
                }

                // This request is made before the data observer is attached; LiveData still hands
                // its latest value to an observer once it becomes active. isRefreshAll starts
                // true, so this result is treated as a refresh.
                model.getTradeRecordList(-1, 1, 10)

                // If isRefreshAll is true, the result replaces the list, or shows the empty view
                // rlNull when it has no records. If false, the result is appended as a page; an
                // empty page turns on the no-more-data state and shows an info toast.
                model.tradeLiveData.observe(this) {
                    if (isRefreshAll) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            // Clears a no-more-data state left by an earlier load-more, so paging
                            // can go on after a refresh.
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            adapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()

                        if (!it.isEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                // Resets paging to page 1 before requesting, so the next load-more asks for page
                // 2.
                refreshLayout.setOnRefreshListener {
                    indexAll = 1
                    isRefreshAll = true
                    refreshLayout.setNoMoreData(false)
                    model.getTradeRecordList(-1, 1, 10)
                }

                // Increments the index before requesting; the error observer reverses this if the
                // request fails.
                refreshLayout.setOnLoadMoreListener {
                    indexAll += 1
                    isRefreshAll = false
                    model.getTradeRecordList(-1, indexAll, 10)
                }
                // Puts the layout into its refreshing state as the list opens; results meanwhile
                // are handled as a refresh because isRefreshAll is still true.
                refreshLayout.autoRefresh()
            }
            // Same flow as ALL, with type code 0 and the Reserve index and flag.
            TradeType.RESERVE -> {
                recyclerView.adapter = adapter

                model.errorLiveData.observe(this) {
                    if (isRefreshReserve) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        indexReserve -= 1
                    }
                    activity?.errorToast(it)
                }

                model.getTradeRecordList(0, 1, 10)

                model.tradeLiveData.observe(this) {
                    if (isRefreshReserve) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            adapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()

                        if (!it.isEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                refreshLayout.setOnRefreshListener {
                    indexReserve = 1
                    isRefreshReserve = true
                    refreshLayout.setNoMoreData(false)
                    model.getTradeRecordList(0, 1, 10)
                }

                refreshLayout.setOnLoadMoreListener {
                    indexReserve += 1
                    isRefreshReserve = false
                    model.getTradeRecordList(0, indexReserve, 10)
                }

                refreshLayout.autoRefresh()

            }
            // Same flow, with type code 2, followed by a bulk request and a second data observer.
            TradeType.VIP -> {
                recyclerView.adapter = adapter

                model.errorLiveData.observe(this) {
                    if (isRefreshVip) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        indexVip -= 1
                    }
                    activity?.errorToast(it)
                }

                model.getTradeRecordList(2, 1, 10)

                model.tradeLiveData.observe(this) {
                    if (isRefreshVip) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            adapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()

                        if (!it.isEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                refreshLayout.setOnRefreshListener {
                    indexVip = 1
                    isRefreshVip = true
                    refreshLayout.setNoMoreData(false)
                    model.getTradeRecordList(2, 1, 10)
                }

                refreshLayout.setOnLoadMoreListener {
                    indexVip += 1
                    isRefreshVip = false
                    model.getTradeRecordList(2, indexVip, 10)
                }

                refreshLayout.autoRefresh()

                // Assigns the same lazily made adapter again, so the list keeps a single adapter
                // instance.
                recyclerView.adapter = adapter

                // additionally requests up to 1000 VIP records; a refresh result replaces the adapter's list,
                // and the page index moves to the last page of 10 that it holds, so a load-more asks for
                // the records after those shown
                model.getTradeRecordList(2, 1, 1000)

                // Runs on every tradeLiveData value, alongside the first VIP observer. While
                // isRefreshVip is true, it replaces the list again and resets indexVip from the
                // list size, whether the value came from the bulk request or from a page of 10.
                model.tradeLiveData.observe(this) {

                    if (isRefreshVip) {
                        adapter.update(it)
                        // Rounds the size up to whole pages of 10. For 23 records, (23+9)/10 = 3,
                        // so the next load-more asks for page 4. A page of 10 gives 1, and an
                        // empty list gives 0, which is raised to 1.
                        indexVip = maxOf(1, (it.size + 9) / 10)
                    }
                }
            }
        }

    }

    /**
     * Set by create before the fragment is attached, into the arguments, which the system hands
     * back to a fragment it makes again (after a rotation or a restore).
     */
    private var type: TradeType
        get() = arguments!!.getSerializable("type") as TradeType
        set(value) {
            // Replaces the whole arguments bundle, which then holds only the type.
            arguments = Bundle().apply { putSerializable("type", value) }
        }
    /**
     * Made once on first use and assigned by every branch of initData; update replaces its items
     * and addAll appends to them.
     */
    private val adapter: MyTradeRecordAdapter by lazy { MyTradeRecordAdapter() }

    /**
     * Page index and refresh flag for ALL; the flag starts true, so the first result replaces the
     * list. An instance uses only the pair for its own type.
     */
    private var indexAll: Int = 1
    private var isRefreshAll: Boolean = true

    /**
     * Same pair for RESERVE.
     */
    private var indexReserve: Int = 1
    private var isRefreshReserve: Boolean = true

    /**
     * Same pair for VIP; the second VIP observer also rewrites indexVip.
     */
    private var indexVip: Int = 1
    private var isRefreshVip: Boolean = true

}
