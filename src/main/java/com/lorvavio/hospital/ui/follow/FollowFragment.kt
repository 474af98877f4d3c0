/*
 * Shows the signed-in user's followed experts in a paged pull-to-refresh list, or a login prompt
 * when no token is stored. FollowFragModel delivers pages through expertListLiveData and failures
 * through errorLiveData. isRefresh decides whether a result replaces the list or is appended to
 * it, and index holds the page last requested. Unfollowing from a row goes through
 * ExpertDetailModel and then reloads page 1. EventBus registration lasts from onCreateView to
 * onDestroyView, during which a PageChangeEvent for the follow page forces a reload.
 */
package com.lorvavio.hospital.ui.follow

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.enums.PageTypeEnum
import com.lorvavio.hospital.base.event.PageChangeEvent
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.lorvavio.hospital.ui.home.detail.ExpertDetailModel
import com.lorvavio.hospital.ui.login.LoginActivity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.net.http.DialogShutDown
import com.pridanix.ktea.rxbus.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class FollowFragment : LoadingFragment() {

    internal val followModel by lazy {
        ViewModelProviders.of(this).get(ExpertDetailModel::class.java)
    }

    internal val model by lazy {
        ViewModelProviders.of(this).get(FollowFragModel::class.java)
    }

    private val user by lazy {
        SharedPreferencesUser.getInstance().getUser(requireActivity())
    }

    /**
     * Built lazily, on its first access from onStop, onDestroy or the RxBus subscription.
     */
    private val dialog by lazy { ModifyInfoDialogView(requireActivity()) }

    /**
     * True means the next result replaces the list; false means it is appended to the list.
     */
    private var isRefresh = true

    private val adapter by lazy {
        FollowListAdapter().apply {
            // Calls follow with the row's specialistId and true. The hasObservers check keeps a
            // single observer on disFollowLiveData, however many rows are tapped.
            listener = { entity ->
                followModel.follow(entity!!.specialistId, true)
                if (!followModel.disFollowLiveData.hasObservers())
                followModel.disFollowLiveData.observe(this@FollowFragment, Observer<String> {
                    // On a result, paging restarts from page 1 and the returned message is shown.
                    index = 1
                    model.getExpertList(index)
                    activity?.successToast(it.toString())
                })
            }
        }
    }

    /**
     * Page number of the last request. It starts at 1, load-more raises it, and a failed load-more
     * lowers it again.
     */
    internal var index = 1

    private var isFirst = true

    /**
     * initData runs on every resume, so this flag keeps the RxBus subscription from being added
     * more than once.
     */
    private var isBusSubscribed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(
            R.layout.fragment_follow,
            container, false
        )
    }


    /**
     * initData runs on every resume; its subscription and observers are registered only once,
     * while its listeners are set again each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onStop() {
        super.onStop()
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun onDestroy() {
        dialog.dismiss()
        super.onDestroy()
    }

    override fun initData() {
        if (!isBusSubscribed) {
            isBusSubscribed = true
            disposables.add(
                RxBus.BUS.toObservable(DialogShutDown::class.java)
                    .subscribe {
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
            )
        }
        // An empty token means no user is signed in, so the list is hidden, the login prompt is
        // shown and nothing is requested.
        if (Token.token.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.VISIBLE
        }else {
            requireView().findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.GONE
            // Without this check, each resume would add another observer, and every page would be
            // handled once per observer.
            if (!model.expertListLiveData.hasObservers())
            model.expertListLiveData.observe(this) {
                isFirst = false
                requireView().findViewById<LinearLayout>(R.id.rlNull).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                // On a refresh, an empty page 1 switches to the empty-state view; any page 1
                // result replaces the adapter's rows.
                if (isRefresh) {
                    if (it.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    adapter.update(it)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (it.isEmpty()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                            true
                        )
                        activity?.infoToast("没有更多数据了")
                    } else {
                        adapter.addAll(it)
                    }
                }
            }
            // Pull-to-refresh resets paging to page 1 and re-enables load-more, which an empty
            // page may have turned off.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                isRefresh = true
                index = 1
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                    false
                )
                model.getExpertList(index)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                isRefresh = false
                // For example, after pages 1 and 2 have loaded, the next load-more asks for page
                // 3.
                index++
                model.getExpertList(index)
            }

            // This fires the refresh listener above, so each resume with a token reloads the list
            // from page 1.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

        requireView().findViewById<Button>(R.id.btToLogin).singleClick {
            activity?.startActivity(Intent(activity, LoginActivity::class.java))
        }
        // The layout manager and adapter are set on every call, whether or not a user is signed
        // in.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        if (!model.errorLiveData.hasObservers())
        model.errorLiveData.observe(this) {
            isFirst = false
            if (isRefresh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // On a refresh, an error whose text is "null" or the server's not-following
                // message counts as an empty list, so the empty state is shown instead of a toast.
                if (it.toString() == "null" || it.toString() == "用户尚未关注专家") {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                        true
                    )
                    requireView().findViewById<LinearLayout>(R.id.rlNull).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                } else {
                    activity?.errorToast(it)
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // During load-more, an error text of "null" is treated as the end of the data.
                if (it.toString() == "null") {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                        true
                    )
                    activity?.infoToast("没有更多数据了")
                } else {
                    // This undoes the load-more increment so that a retry asks for the same page;
                    // for example, a failed page 3 leaves index at 2.
                    index--
                    activity?.errorToast(it)
                }
            }
        }
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(changeEvent: PageChangeEvent) {
        // Only the FOLLOW page triggers a reload, which does the same reset as pull-to-refresh but
        // without the refresh animation.
        when (changeEvent.pageTypeEnum) {
            PageTypeEnum.FOLLOW -> {
                isRefresh = true
                index = 1
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                    false
                )
                model.getExpertList(index)
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onCreateView, so each view lifetime is registered
        // exactly once.
        EventBus.getDefault().unregister(this)
    }
}
