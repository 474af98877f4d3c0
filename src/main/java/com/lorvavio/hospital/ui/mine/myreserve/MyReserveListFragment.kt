/*
 * Shows a paged reservation list filtered by the ReserveType that create() stores in the fragment
 * arguments. Every onResume runs initData. If Token.token is empty, initData shows the login
 * prompt. Otherwise it wires the list for the one branch that matches the type. Each branch sends
 * page requests through MyReserveFragModel, and two LiveData observers turn the replies into list,
 * empty-placeholder and refresh-layout state. Each branch also has a page counter and a refresh
 * flag that tell those observers whether a reply answers a pull-to-refresh (replace the list) or a
 * load-more (append, or roll the counter back on error).
 */
package com.lorvavio.hospital.ui.mine.myreserve

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.adapter.MyReserveListAdapter
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.fragment_reserve_list.*
import unnamed.errorToast
import unnamed.infoToast

/**
 * Paging state lives in plain fields that are not saved, so a fragment the system recreates starts
 * again at page 1 of its type.
 */
class MyReserveListFragment : LoadingFragment() {

    /**
     * Built lazily from the host activity, so it must not be touched before the fragment is
     * attached; onStop and onDestroy close it.
     */
    private val dialog by lazy {
        ModifyInfoDialogView(requireActivity())
    }
    /**
     * Scoped to this fragment, so each fragment instance gets its own model and its own pair of
     * LiveData streams.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(
            MyReserveFragModel::class.java)
    }

    /**
     * One adapter per fragment, kept across resumes; appended pages stay in it until a refresh
     * reply replaces its contents.
     */
    private val adapter: MyReserveListAdapter by lazy {
        MyReserveListAdapter()
    }
    /**
     * Page counter and refresh flag for ALL. Counters start at 1, and each load-more adds one
     * before the request. A false flag marks the pending reply as a load-more.
     */
    private var indexAll = 1
    private var isRefreshAll = true
    /**
     * Shared by RESERVE_NOT_AUDITED and RESERVEING; an instance takes only one branch, so the two
     * never run in the same fragment.
     */
    private var indexResIng = 1
    private var isRefreshResIng = true
    /**
     * Shared in the same way by RESERVE_PAID and RESERVE_SUCCEED.
     */
    private var indexSucceed = 1
    private var isRefreshSucceed = true
    /**
     * Used only by the RESERVE_FAIL branch.
     */
    private var indexFail = 1
    private var isRefreshFail = true
    /**
     * Set only by create(), into the arguments, which the system hands back to a fragment it makes
     * again (after a rotation or a restore); reading it before then throws.
     */
    private var type: ReserveType
        get() = arguments!!.getSerializable("type") as ReserveType
        set(value) {
            arguments = Bundle().apply { putSerializable("type", value) }
        }
    /**
     * Only inflates the layout; every view is wired in initData, which runs from onResume after
     * the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reserve_list, container, false)
    }

    /**
     * Runs initData on each resume. Coming back from LoginActivity therefore rechecks the token
     * and swaps between the login prompt and the list, and every return to the screen requests
     * page 1 again.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
    override fun onStop() {
        super.onStop()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        dialog.dismiss()
        super.onDestroy()
    }

    /**
     * Re-entered on every resume. The hasObservers checks stop each LiveData from getting a second
     * observer from this fragment, while the listeners and the page-1 request are set up again
     * each time.
     */
    override fun initData() {

        // Opens LoginActivity; activity?.let does nothing if the fragment is no longer attached.
        btToLogin.singleClick {
            activity?.let { it.startActivity(Intent(it, LoginActivity::class.java)) }
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        // An empty token counts as logged out: the list and the empty placeholder are both hidden,
        // so only the login prompt shows.
        if(Token.token.isEmpty()){
            rlNull.visibility=View.GONE
            recyclerView.visibility=View.GONE
            llNoLogin.visibility=View.VISIBLE
        }else{
            // When logged in, only the login prompt is hidden here; the reserveLiveData observer
            // decides list and placeholder visibility once a page arrives.
            llNoLogin.visibility=View.GONE
            // The branches differ only in the model call, its fixed leading argument and the
            // counter/flag pair they use; ALL calls getReserveAllList, the rest call
            // getReserveStateList.
            when (type) {
                ReserveType.ALL -> {
                    recyclerView.adapter = adapter
                    // On an error reply, a refresh just stops the spinner. A failed load-more also
                    // steps the counter back: if page 2 fails, indexAll goes from 2 to 1, so the
                    // next load-more asks for page 2 again. An empty message gives no toast.
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshAll) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexAll--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveAllList(10, 1)
                    if (!model.reserveLiveData.hasObservers())
                    // In refresh mode, an empty list shows rlNull and hides the list; otherwise
                    // no-more-data is cleared and the adapter's contents are replaced. In
                    // load-more mode, a non-empty page is appended, and an empty one sets
                    // no-more-data and shows an info toast.
                    model.reserveLiveData.observe(this){
                        if (isRefreshAll) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    // Pull-to-refresh resets the counter to 1, marks the reply as a refresh and
                    // clears no-more-data before asking for page 1.
                    refreshLayout.setOnRefreshListener {
                        indexAll = 1
                        isRefreshAll = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveAllList(10, indexAll)
                    }
                    // Load-more advances the counter first, so with page 1 shown the call becomes
                    // getReserveAllList(10, 2); the false flag routes its reply to the append
                    // path.
                    refreshLayout.setOnLoadMoreListener {
                        indexAll++
                        isRefreshAll = false
                        model.getReserveAllList(10, indexAll)
                    }
                    // Starts from page 1 in refresh mode on each resume, so the reply replaces any
                    // pages appended earlier.
                    indexAll = 1
                    isRefreshAll = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveAllList(10, indexAll)
                }
                // Same flow as ALL, through getReserveStateList with leading argument 1 and the
                // ResIng counter and flag.
                ReserveType.RESERVE_NOT_AUDITED -> {//审核中
                    recyclerView.adapter = adapter
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshResIng) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexResIng--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveStateList(1, 10, 1)
                    if (!model.reserveLiveData.hasObservers())
                    model.reserveLiveData.observe(this){
                        if (isRefreshResIng) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    refreshLayout.setOnRefreshListener {
                        indexResIng = 1
                        isRefreshResIng = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveStateList(1, 10, indexResIng)
                    }
                    refreshLayout.setOnLoadMoreListener {
                        // Same arithmetic as ALL: with three pages shown, indexResIng becomes 4,
                        // and a failed reply brings it back to 3.
                        indexResIng++
                        isRefreshResIng = false
                        model.getReserveStateList(
                            1,
                            10,
                            indexResIng
                        )
                    }
                    indexResIng = 1
                    isRefreshResIng = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(1, 10, indexResIng)
                }
                // Same flow with leading argument 2; it reuses the ResIng pair of
                // RESERVE_NOT_AUDITED.
                ReserveType.RESERVEING -> {
                    recyclerView.adapter = adapter
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshResIng) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexResIng--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveStateList(2, 10, 1)
                    if (!model.reserveLiveData.hasObservers())
                    model.reserveLiveData.observe(this){
                        if (isRefreshResIng) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    refreshLayout.setOnRefreshListener {
                        indexResIng = 1
                        isRefreshResIng = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveStateList(2, 10, indexResIng)
                    }
                    refreshLayout.setOnLoadMoreListener {
                        indexResIng++
                        isRefreshResIng = false
                        model.getReserveStateList(
                            2,
                            10,
                            indexResIng
                        )
                    }
                    indexResIng = 1
                    isRefreshResIng = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(2, 10, indexResIng)
                }
                // Same flow with leading argument 3, using the Succeed counter and flag.
                ReserveType.RESERVE_PAID -> {
                    recyclerView.adapter = adapter
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshSucceed) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexSucceed--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveStateList(
                        3,
                        10,
                        1
                    )
                    if (!model.reserveLiveData.hasObservers())
                    model.reserveLiveData.observe(this){
                        if (isRefreshSucceed) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    refreshLayout.setOnRefreshListener {
                        indexSucceed = 1
                        isRefreshSucceed = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveStateList(3, 10, indexSucceed)
                    }
                    refreshLayout.setOnLoadMoreListener {
                        indexSucceed++
                        isRefreshSucceed = false
                        model.getReserveStateList(
                            3,
                            10,
                            indexSucceed
                        )
                    }
                    indexSucceed = 1
                    isRefreshSucceed = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(
                        3,
                        10,
                        indexSucceed
                    )
                }
                // Same flow with leading argument 4; it shares the Succeed pair with RESERVE_PAID.
                ReserveType.RESERVE_SUCCEED -> {//预约成功
                    recyclerView.adapter = adapter
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshSucceed) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexSucceed--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveStateList(4, 10, 1)
                    if (!model.reserveLiveData.hasObservers())
                    model.reserveLiveData.observe(this){
                        if (isRefreshSucceed) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    refreshLayout.setOnRefreshListener {
                        indexSucceed = 1
                        isRefreshSucceed = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveStateList(4, 10, indexSucceed)
                    }
                    refreshLayout.setOnLoadMoreListener {
                        indexSucceed++
                        isRefreshSucceed = false
                        model.getReserveStateList(4, 10, indexSucceed)
                    }
                    indexSucceed = 1
                    isRefreshSucceed = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(4, 10, indexSucceed)
                }
                // Same flow with leading argument 0 and its own Fail counter and flag.
                ReserveType.RESERVE_FAIL -> {//预约失败
                    recyclerView.adapter = adapter
                    if (!model.errorLiveData.hasObservers())
                    model.errorLiveData.observe(this) {
                        if (isRefreshFail) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            indexFail--
                        }
                        if (it.isNotEmpty()) {
                            activity?.let { it1 -> errorToast(it1, it) }
                        }
                    }
                    model.getReserveStateList(0, 10, 1)
                    if (!model.reserveLiveData.hasObservers())
                    model.reserveLiveData.observe(this){
                        if (isRefreshFail) {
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
                                activity?.let { it1 -> infoToast(it1, "没有更多数据了") }
                            }
                        }
                    }
                    refreshLayout.setOnRefreshListener {
                        indexFail = 1
                        isRefreshFail = true
                        refreshLayout.setNoMoreData(false)
                        model.getReserveStateList(0, 10, indexFail)
                    }
                    refreshLayout.setOnLoadMoreListener {
                        indexFail++
                        isRefreshFail = false
                        model.getReserveStateList(
                            0,
                            10,
                            indexFail
                        )
                    }
                    indexFail = 1
                    isRefreshFail = true
                    refreshLayout.setNoMoreData(false)
                    model.getReserveStateList(0, 10, indexFail)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with its filter; for example, create(ReserveType.RESERVE_FAIL) gives
         * an instance whose initData runs only the RESERVE_FAIL branch.
         */
        fun create(type: ReserveType): MyReserveListFragment {
            val fragment = MyReserveListFragment()
            fragment.type = type
            return fragment
        }
    }

    /**
     * Chooses the initData branch. ALL maps to getReserveAllList, and the other five map to
     * getReserveStateList with leading argument 1, 2, 3, 4 and 0, in declaration order.
     */
    enum class ReserveType {
        ALL,
        RESERVE_NOT_AUDITED,
        RESERVEING,
        RESERVE_PAID,
        RESERVE_SUCCEED,
        RESERVE_FAIL
    }
}
