/*
 * Shows a paged list of fans for one id, in one of three categories fixed when the fragment is
 * built. create() stores the category and id in the arguments. initData then does four things: it
 * points the list at a single adapter, observes the view model's fans and error streams, hooks
 * pull-to-refresh and load-more, and requests page 1 with a page size of 10. Each category has its
 * own page counter and refresh flag, and only the pair for this instance's category is ever
 * touched. The flag is set before a request; the observers read it to pick the spinner to stop and
 * whether the response goes to update or addAll.
 */
package com.lorvavio.hospital.ui.mine.fans.childfans

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.arch.lifecycle.ViewModelProviders
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.fans.myfans.MyFansFragModel
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_my_fans_list.*
import unnamed.errorToast
import unnamed.infoToast

class CilldFansListFragment : LoadingFragment() {
    /**
     * Set only through create(), into the arguments, which the system hands back to a fragment it
     * makes again (after a rotation or a restore). initData reads it with no fallback, so an
     * instance built any other way throws there.
     */
    private var type: FansType
        get() = arguments!!.getSerializable("type") as FansType
        set(value) {
            // Reusing the existing Bundle lets type and id sit side by side; a fresh Bundle here
            // would drop whichever was stored first.
            arguments = (arguments ?: Bundle()).apply { putSerializable("type", value) }
        }
    /**
     * Kept in the arguments too, and -1 until set. Every request uses this with !!.
     */
    var id_2: Int?
        get() = arguments?.getSerializable("id") as Int? ?: -1
        /**
         * Storing null is allowed; the getter then reads null and falls back to -1, so the !! at
         * each request cannot throw from a missing id.
         */
        private set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("id", value) }
        }

    /**
     * This is the only public way to write id_2, because the property setter is private.
     */
    fun setId(id: Int?) {
        this.id_2 = id
    }

    companion object {
        /**
         * Both values go into the same arguments Bundle before the fragment is handed out, so they
         * come back unchanged when the system recreates it.
         */
        fun create(type: FansType, id: Int): CilldFansListFragment {
            val instance = CilldFansListFragment()
            instance.type = type
            instance.setId(id)
            return instance
        }

    }

    /**
     * Each value picks the category string sent to getFansStateList: RECOMMENDED sends "2",
     * NOTPURCHASED sends "0" and PURCHASED sends "1".
     */
    enum class FansType {
        RECOMMENDED, NOTPURCHASED, PURCHASED
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment. The same instance, with
     * its LiveData, is returned across a configuration change.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(MyFansFragModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_fans_list, container, false)

    }

    private val adapter: MyChildFansListAdapter by lazy {
        MyChildFansListAdapter()
    }

    /**
     * Page numbers start at 1. Each isRefresh flag is true while the newest request is a refresh
     * and false while it is a load-more.
     */
    private var indexRecommended = 1
    private var isRefreshRecommended = true
    private var indexNotPurchased = 1
    private var isRefreshNotPurchased = true
    private var indexPurchased = 1
    private var isRefreshPurchased = true
    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The three branches differ only in the category string and the counter/flag pair they
        // use. A change to one branch has to be copied into the other two.
        when (this.type) {
            FansType.RECOMMENDED -> {//推荐
                recyclerView.adapter = adapter
                // The error observer is registered before the first request is sent, so a failure
                // on the first page still stops the refresh spinner.
                model.errorLiveData.observe(this) {
                    if (isRefreshRecommended) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        // A failed load-more rolls the page back. For example, the counter moves
                        // from 2 to 3, the request fails, and it returns to 2, so the next swipe
                        // asks for page 3 again.
                        indexRecommended--
                    }
                    activity?.errorToast(it)
                }
                // The result observer is attached after this call. The closing lines of the branch
                // send the same page-1 request again, with the flag reset.
                model.getFansStateList(id_2!!, "2", 10, 1)
                model.fansLiveData.observe(this) {
                    if (isRefreshRecommended) {
                        refreshLayout.finishRefresh()
                        // An empty first page shows rlNull and hides the list without calling the
                        // adapter. The rows from an earlier refresh stay in the adapter, only
                        // hidden.
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            // A non-empty refresh re-enables load-more, in case an earlier empty
                            // page had switched it off.
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            adapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        // An empty load-more response marks the end of the data. The counter stays
                        // on the page that came back empty.
                        if (it.isNotEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                // A refresh resets to page 1 and clears the no-more-data state before asking, so
                // swiping down after reaching the end allows paging again.
                refreshLayout.setOnRefreshListener {
                    indexRecommended = 1
                    isRefreshRecommended = true
                    refreshLayout.setNoMoreData(false)
                    model.getFansStateList(id_2!!, "2", 10, 1)
                }
                refreshLayout.setOnLoadMoreListener {
                    // The page is raised before the request is sent; the error observer undoes
                    // this if the request fails.
                    indexRecommended++
                    isRefreshRecommended = false
                    model.getFansStateList(id_2!!, "2", 10, indexRecommended)
                }
                // These four lines set the starting state and send the initial request. They match
                // what a pull-to-refresh does.
                indexRecommended = 1
                isRefreshRecommended = true
                refreshLayout.setNoMoreData(false)
                model.getFansStateList(id_2!!, "2", 10, 1)
            }
            FansType.NOTPURCHASED -> {//未购
                recyclerView.adapter = adapter
                // This error handling matches the recommended branch but uses the NOTPURCHASED
                // counter and flag.
                model.errorLiveData.observe(this) {
                    if (isRefreshNotPurchased) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        indexNotPurchased--
                    }
                    activity?.errorToast(it)
                }
                model.getFansStateList(id_2!!, "0", 10, 1)
                model.fansLiveData.observe(this) {
                    if (isRefreshNotPurchased) {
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
                        if (it.isNotEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                refreshLayout.setOnRefreshListener {
                    indexNotPurchased = 1
                    isRefreshNotPurchased = true
                    refreshLayout.setNoMoreData(false)
                    // A refresh of this category always asks for page 1 with category "0".
                    model.getFansStateList(id_2!!, "0", 10, 1)
                }
                refreshLayout.setOnLoadMoreListener {
                    indexNotPurchased++
                    isRefreshNotPurchased = false
                    model.getFansStateList(id_2!!, "0", 10, indexNotPurchased)
                }
                indexNotPurchased = 1
                isRefreshNotPurchased = true
                refreshLayout.setNoMoreData(false)
                model.getFansStateList(id_2!!, "0", 10, 1)
            }
            FansType.PURCHASED -> {//已购
                recyclerView.adapter = adapter
                // This error handling is the same again, using the PURCHASED counter and flag.
                model.errorLiveData.observe(this) {
                    if (isRefreshPurchased) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        indexPurchased--
                    }
                    activity?.errorToast(it)
                }
                model.getFansStateList(id_2!!, "1", 10, 1)
                model.fansLiveData.observe(this) {
                    if (isRefreshPurchased) {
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
                        if (it.isNotEmpty()) {
                            adapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                refreshLayout.setOnRefreshListener {
                    indexPurchased = 1
                    isRefreshPurchased = true
                    refreshLayout.setNoMoreData(false)
                    model.getFansStateList(id_2!!, "1", 10, 1)
                }
                // Load-more here moves the PURCHASED counter alone, so the other two counters stay
                // at 1 for this instance.
                refreshLayout.setOnLoadMoreListener {
                    indexPurchased++
                    isRefreshPurchased = false
                    model.getFansStateList(id_2!!, "1", 10, indexPurchased)
                }
                indexPurchased = 1
                isRefreshPurchased = true
                refreshLayout.setNoMoreData(false)
                // This is the last step of initData. The category "1" list loads without waiting
                // for a swipe.
                model.getFansStateList(id_2!!, "1", 10, 1)
            }
        }
    }
}
