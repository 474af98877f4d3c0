/*
 * Shows a list of fans that loads one page at a time, using a FansType kept in the fragment's
 * arguments. initData reads the type, binds the adapter to the RecyclerView and connects
 * pull-to-refresh and load-more on refreshLayout to MyFansFragModel.getFansStateList, always
 * asking for pages of 10. Each request first sets its type's page index and refresh flag. The
 * matching update or toast handler later reads that flag to choose between replacing and appending
 * rows, and to pick which refresh animation to finish. The three branches and their handler sets
 * differ only in the code string sent and the counters they use.
 */
package com.lorvavio.hospital.ui.mine.fans.myfans

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.FansEntity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.fragment_my_fans_list.view.*

import unnamed.errorToast
import unnamed.infoToast

class MyFansListFragment : LoadingFragment(){


    companion object {
        /**
         * The type is set in the arguments, which the system hands back to a fragment it makes
         * again (after a rotation or a restore), so the fragment has to be built through here. If
         * initData runs before type is set, the read throws.
         */
        fun create(type: FansType): MyFansListFragment {
            val fragment = MyFansListFragment()
            fragment.type = type
            return fragment
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_fans_list, container, false)
    }

    // Page index and refresh/load-more flag for each fans tab
    private var index1 = 1
    private var isRefresh1 = true
    private var index2 = 1
    private var isRefresh2 = true
    private var index3 = 1
    private var isRefresh3 = true

    /**
     * Every read goes back to the arguments bundle, so it fails unless create set it. The setter
     * replaces the whole bundle, so any other argument set earlier is lost.
     */
    private var type: FansType
        get() = arguments!!.getSerializable("type") as FansType
        set(value) {
            arguments = Bundle().apply { putSerializable("type", value) }
        }
    /**
     * Scoped to this fragment, so each tab has its own model and keeps its LiveData through a
     * configuration change.
     */
    private val model: MyFansFragModel by lazy { ViewModelProviders.of(this).get(MyFansFragModel::class.java) }
    private val adapter: MyFansListAdapter by lazy { MyFansListAdapter() }
    /**
     * Resolved on first use, which needs an attached activity. Its id is converted with toInt for
     * every request.
     */
    private val user by lazy { SharedPreferencesUser.getInstance().getUser(requireActivity() as Context) }

    /**
     * Each value maps to the string code sent to getFansStateList: RECOMMENDED to "2",
     * NOTPURCHASED to "0" and PURCHASED to "1".
     */
    enum class FansType {
        RECOMMENDED,
        NOTPURCHASED,
        PURCHASED
    }

    override fun initData() {

        // Uses view!!, so it has to run after onCreateView has returned a view.
        view!!.recyclerView.layoutManager = LinearLayoutManager(activity)

        // Only the branch for this fragment's type runs. Its update/toast pair must use the same
        // index and flag as its listeners, or replies would be read against the wrong counters.
        when (type) {

            FansType.RECOMMENDED -> {
                view!!.recyclerView.adapter = adapter
                model.errorLiveData.observe(this@MyFansListFragment, observer = ::toast1)
                model.getFansStateList(user.id.toInt(), "2", 10, 1)
                model.fansLiveData.observe(this@MyFansListFragment, observer = ::update1)
                // Pull-to-refresh goes back to page 1 and clears the no-more-data state, so
                // load-more works again after the end was reached.
                view!!.refreshLayout.setOnRefreshListener {
                    index1 = 1
                    isRefresh1 = true
                    view!!.refreshLayout.setNoMoreData(false)
                    model.getFansStateList(user.id.toInt(), "2", 10, 1)
                }

                // The index is advanced before the call and isRefresh is set to false, so the
                // reply is appended. If the request fails, toast1 takes the index back.
                view!!.refreshLayout.setOnLoadMoreListener {
                    index1++
                    isRefresh1 = false
                    model.getFansStateList(user.id.toInt(), "2", 10, index1)
                }

                // The first load is marked as a refresh, so its reply replaces any rows in the
                // adapter and ends the refresh animation.
                index1 = 1
                isRefresh1 = true
                view!!.refreshLayout.setNoMoreData(false)
                model.getFansStateList(user.id.toInt(), "2", 10, 1)

            }

            FansType.NOTPURCHASED -> {
                view!!.recyclerView.adapter = adapter
                model.errorLiveData.observe(this@MyFansListFragment, observer = ::toast2)
                model.getFansStateList(user.id.toInt(), "0", 10, 1)
                model.fansLiveData.observe(this@MyFansListFragment, observer = ::update2)
                view!!.refreshLayout.setOnRefreshListener {
                    index2 = 1
                    isRefresh2 = true
                    view!!.refreshLayout.setNoMoreData(false)
                    model.getFansStateList(user.id.toInt(), "0", 10, 1)
                }

                view!!.refreshLayout.setOnLoadMoreListener {
                    index2++
                    isRefresh2 = false
                    model.getFansStateList(user.id.toInt(), "0", 10, index2)
                }

                index2 = 1
                isRefresh2 = true
                view!!.refreshLayout.setNoMoreData(false)
                model.getFansStateList(user.id.toInt(), "0", 10, 1)
            }

            FansType.PURCHASED -> {

                view!!.recyclerView.adapter = adapter
                model.errorLiveData.observe(this@MyFansListFragment, observer = ::toast3)
                model.getFansStateList(user.id.toInt(), "1", 10, 1)
                model.fansLiveData.observe(this@MyFansListFragment, observer = ::update3)
                view!!.refreshLayout.setOnRefreshListener {
                    index3 = 1
                    isRefresh3 = true
                    view!!.refreshLayout.setNoMoreData(false)
                    model.getFansStateList(user.id.toInt(), "1", 10, 1)
                }

                view!!.refreshLayout.setOnLoadMoreListener {
                    index3++
                    isRefresh3 = false
                    model.getFansStateList(user.id.toInt(), "1", 10, index3)
                }

                index3 = 1
                isRefresh3 = true
                view!!.refreshLayout.setNoMoreData(false)
                model.getFansStateList(user.id.toInt(), "1", 10, 1)
            }
        }

    }

    /**
     * On a refresh reply, an empty list shows the rlNull placeholder instead of the list.
     * Otherwise the rows replace the adapter's contents. On a load-more reply, rows are appended,
     * and an empty page marks the end so refreshLayout stops offering load-more.
     */
    private fun update1(notice: List<FansEntity>) {
        if (isRefresh1) {
            view!!.refreshLayout.finishRefresh()
            if (notice.isEmpty()) {
                view!!.rlNull.visibility = View.VISIBLE
                view!!.recyclerView.visibility = View.GONE
            } else {
                view!!.refreshLayout.setNoMoreData(false)
                view!!.rlNull.visibility = View.GONE
                view!!.recyclerView.visibility = View.VISIBLE
                adapter.update(notice)
            }

        } else {
            view!!.refreshLayout.finishLoadMore()
            if (notice.isNotEmpty()) {
                adapter.addAll(notice)
            } else {
                // Stays set until a refresh clears it. Without it, the user could keep loading
                // empty pages.
                view!!.refreshLayout.setNoMoreData(true)
                activity?.infoToast("没有更多数据了")
            }
        }
    }

    /**
     * Same logic as update1, driven by isRefresh2 for the NOTPURCHASED tab.
     */
    private fun update2(notice: List<FansEntity>) {
        if (isRefresh2) {
            view!!.refreshLayout.finishRefresh()
            if (notice.isEmpty()) {
                view!!.rlNull.visibility = View.VISIBLE
                view!!.recyclerView.visibility = View.GONE
            } else {
                view!!.refreshLayout.setNoMoreData(false)
                view!!.rlNull.visibility = View.GONE
                view!!.recyclerView.visibility = View.VISIBLE
                adapter.update(notice)
            }
        } else {
            view!!.refreshLayout.finishLoadMore()
            if (notice.isNotEmpty()) {
                adapter.addAll(notice)
            } else {
                view!!.refreshLayout.setNoMoreData(true)
                activity?.infoToast("没有更多数据了")
            }
        }
    }

    /**
     * Same logic as update1, driven by isRefresh3 for the PURCHASED tab.
     */
    private fun update3(notice: List<FansEntity>) {
        if (isRefresh3) {
            view!!.refreshLayout.finishRefresh()
            if (notice.isEmpty()) {
                view!!.rlNull.visibility = View.VISIBLE
                view!!.recyclerView.visibility = View.GONE
            } else {
                view!!.refreshLayout.setNoMoreData(false)
                view!!.rlNull.visibility = View.GONE
                view!!.recyclerView.visibility = View.VISIBLE
                adapter.update(notice)
            }
        } else {
            view!!.refreshLayout.finishLoadMore()
            if (notice.isNotEmpty()) {
                adapter.addAll(notice)
            } else {
                view!!.refreshLayout.setNoMoreData(true)
                activity?.infoToast("没有更多数据了")
            }
        }
    }

    /**
     * Ends whichever animation the failed request started. For a failed load-more it also moves
     * the index back. For example: index1 is 2, load-more raises it to 3, the call fails, and the
     * index drops back to 2, so the next load-more asks for page 3 again rather than skipping it.
     */
    private fun toast1(content: String) {
        if (isRefresh1)
            view!!.refreshLayout.finishRefresh()
        else {
            view!!.refreshLayout.finishLoadMore()
            index1--
        }
        activity?.errorToast(content)
    }

    /**
     * Same recovery as toast1, applied to index2 and isRefresh2.
     */
    private fun toast2(content: String) {
        if (isRefresh2)
            view!!.refreshLayout.finishRefresh()
        else {
            view!!.refreshLayout.finishLoadMore()
            index2--
        }
        activity?.errorToast(content)
    }

    /**
     * Same recovery as toast1, applied to index3 and isRefresh3.
     */
    private fun toast3(content: String) {
        if (isRefresh3)
            view!!.refreshLayout.finishRefresh()
        else {
            view!!.refreshLayout.finishLoadMore()
            index3--
        }
        activity?.errorToast(content)
    }
}
