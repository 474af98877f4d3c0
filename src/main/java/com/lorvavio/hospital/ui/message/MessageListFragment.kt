/*
 * Shows a paged list of messages, either system notices or personal ones, chosen by the type
 * passed to create(). Each time the fragment resumes, initData() resets paging to page 1, attaches
 * the adapter for that type and wires pull-to-refresh and load-more to the view model's fetch
 * calls, always asking for 20 items per page. Results come back through the model's LiveData. The
 * index and isRefresh fields are set before each request, and they tell the observers whether to
 * replace the list or append to it, and which page to step back from when a load-more fails.
 */
package com.lorvavio.hospital.ui.message

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_message_list.*

import unnamed.infoToast
import unnamed.errorToast

/**
 *   用途："具体的消息展示界面 控件分为两个Adapter进行视图构造"
 */
class MessageListFragment : LoadingFragment() {


    /**
     * Only create() assigns this, into the arguments, which the system hands back to a fragment it
     * makes again (after a rotation or a restore). initData() reads it, so an instance built any
     * other way fails on first use.
     */
    private var type: MessageType
        get() = arguments!!.getSerializable("type") as MessageType
        set(value) {
            // Replaces the whole arguments bundle, so anything stored there before is lost; the
            // enum is kept as a Serializable.
            arguments = Bundle().apply { putSerializable("type", value) }
        }

    /**
     * Scoped to this fragment, so a SYSTEM list and a USER list each get their own model and
     * LiveData.
     */
    private val model: MessageFragModel by lazy {
        ViewModelProviders.of(this).get(MessageFragModel::class.java)
    }

    /**
     * Created once and reused across resumes, so the same adapter and its items are attached again
     * each time initData() runs.
     */
    private val systemAdapter: SystemNotifyAdapter by lazy { SystemNotifyAdapter() }
    private val userAdapter: UserNotifyAdapter by lazy { UserNotifyAdapter() }

    //消息页码
    private var index = 1

    //页面是否是刷新态
    private var isRefresh = true

    /**
     * Read from the stored user on first use, inside initData() after the fragment is attached,
     * then kept for the fragment's life; its id goes with every fetch.
     */
    private val userInfo: UserDetailEntity by lazy {
        SharedPreferencesUser.getInstance().getUser(context)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only once, so the adapter and listeners are set up again each
        // time; the observers are registered only once. The list reloads from page 1 as a refresh,
        // so a page loaded before is not appended again.
        isRefresh = true
        index = 1
        initData()
    }


    override fun initData() {
        // A new layout manager is set on every call, since initData() runs on every resume.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        when (type) {
            MessageType.SYSTEM -> {
                // 系统消息类型
                model.getSystemNotify(index, 20, userInfo.id)

                recyclerView.adapter = systemAdapter

                // Refresh restarts from page 1 and clears the no-more-data state, so load-more
                // works again after the end was reached earlier.
                refreshLayout.setOnRefreshListener {
                    isRefresh = true
                    index = 1
                    refreshLayout.setNoMoreData(false)
                    model.getSystemNotify(index, 20, userInfo.id)
                }

                // Asks for the next page: with index at 2, it becomes 3 and page 3 is requested.
                // The error observer undoes this step on failure.
                refreshLayout.setOnLoadMoreListener {
                    isRefresh = false
                    index++
                    model.getSystemNotify(index, 20, userInfo.id)
                }

                // The guard keeps a single observer on this LiveData even though initData() runs
                // on every resume, so each result is handled once.
                if (!model.systemNotifyLiveData.hasObservers())
                model.systemNotifyLiveData.observe(this) {
                    // isRefresh was set by the request that led to this result. A refresh replaces
                    // the adapter's items and an empty first page shows rlNull instead of the
                    // list; a load-more appends, and an empty later page marks the end of data.
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            systemAdapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        if (it.isNotEmpty()) {
                            systemAdapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                // Called only after the listeners and observers above are in place.
                refreshLayout.autoRefresh()

                if (!model.errorLiveData.hasObservers())
                // Failures from both refresh and load-more arrive here. On refresh, the "null"
                // text shows the empty view and any other text is shown as an error toast.
                model.errorLiveData.observe(this) {
                    // 错误信息为 "null" 时表示没有数据
                    when {
                        isRefresh -> {
                            refreshLayout.finishRefresh()
                            if (it.toString().equals("null")) {
                                refreshLayout.setNoMoreData(true)
                                rlNull.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                activity?.errorToast(it)
                            }
                        }
                        else -> {
                            refreshLayout.finishLoadMore()
                            if (it.toString().equals("null")) {
                                refreshLayout.setNoMoreData(true)
                                activity?.infoToast("没有更多数据了")
                            } else {
                                // Steps the page back so the next load-more asks for the failed
                                // page again: a failure on page 3 leaves index at 2, and the next
                                // load-more requests 3.
                                index--
                                activity?.errorToast(it)
                            }
                        }
                    }
                }
            }
            // Same flow as SYSTEM, using the personal-message fetch and userAdapter. errorLiveData
            // is shared by both branches, but the type is fixed in the arguments, so a fragment
            // only takes one branch.
            MessageType.USER -> {
                // 个人消息类型

                model.getUserNotify(index, 20, userInfo.id)
                recyclerView.adapter = userAdapter

                refreshLayout.setOnRefreshListener {
                    isRefresh = true
                    index = 1
                    refreshLayout.setNoMoreData(false)
                    model.getUserNotify(index, 20, userInfo.id)
                }

                refreshLayout.setOnLoadMoreListener {
                    isRefresh = false
                    index++
                    model.getUserNotify(index, 20, userInfo.id)
                }

                if (!model.userNotifyLiveData.hasObservers())
                model.userNotifyLiveData.observe(this) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            rlNull.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            refreshLayout.setNoMoreData(false)
                            rlNull.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            userAdapter.update(it)
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        if (it.isNotEmpty()) {
                            userAdapter.addAll(it)
                        } else {
                            refreshLayout.setNoMoreData(true)
                            activity?.infoToast("没有更多数据了")
                        }
                    }
                }

                refreshLayout.autoRefresh()
                if (!model.errorLiveData.hasObservers())
                model.errorLiveData.observe(this){
                    when {
                        isRefresh -> {
                            refreshLayout.finishRefresh()
                            if (it.toString().equals("null")) {
                                refreshLayout.setNoMoreData(true)
                                rlNull.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                activity?.errorToast(it)
                            }
                        }
                        else -> {
                            refreshLayout.finishLoadMore()
                            if (it.toString().equals("null")) {
                                refreshLayout.setNoMoreData(true)
                                activity?.infoToast("没有更多数据了")
                            } else {
                                index--
                                activity?.errorToast(it)
                            }
                        }
                    }
                }
            }
        }

    }


    companion object {
        /**
         * Builds the fragment and stores type in its arguments, which the type getter reads later.
         */
        fun create(type: MessageType): MessageListFragment {
            val fragment = MessageListFragment()
            fragment.type = type
            return fragment
        }
    }

    /**
     * Chooses which list the fragment shows and which fetch and adapter initData() uses.
     */
    enum class MessageType {
        SYSTEM, USER
    }
}
