/*
 * Shows the user's collection list from MyCollectionModel, switching between the RecyclerView and
 * an empty-state layout. getData wires the views and both LiveData observers, then requests the
 * list. Every answer, data or error, ends the pull-to-refresh and hides the loading indicator. The
 * list is requested again on pull-to-refresh and on a COLLECTION PageChangeEvent, which EventBus
 * delivers only while the activity is registered between onCreate and onDestroy.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.enums.PageTypeEnum
import com.lorvavio.hospital.base.event.PageChangeEvent
import com.lorvavio.hospital.ui.home.list.ExpertTalkListActivity
import com.lorvavio.hospital.ui.mine.adapter.CollectionListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.errorToast

class MyCollectionActivity : BaseAct() {
    /**
     * Resolved lazily through ViewModelProviders, so the same model instance is returned for this
     * activity across configuration changes.
     */
    private val model: MyCollectionModel by lazy {
        ViewModelProviders.of(this).get(MyCollectionModel::class.java)
    }
    private val adapter by lazy {
        CollectionListAdapter()
    }
    private var isRefresh = false
    private var index = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        // Pairs with the unregister in onDestroy; without it onMessageEvent never receives
        // COLLECTION refresh events.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {


        ivCollectionBack onclick {
            finish()
        }

        getData()

    }

    private fun getData() {
        //去收藏
        btCollection onclick {
            isRefresh = true
            startActivity(Intent(this, ExpertTalkListActivity::class.java))

        }
        rvCollection.layoutManager = LinearLayoutManager(this)
        rvCollection.adapter = adapter
        // The loading indicator stays up until one of the two observers below fires.
        showLoading()
        model.getCollectionList()
        // Each non-empty emission replaces the adapter contents; an empty list hides the
        // RecyclerView, shows llNullCollection and leaves the adapter unchanged.
        model.collectionLiveData.observe(this) {
            refreshLayout.finishRefresh()
            ViseLog.d("it--------->" + it)
            if (it.isEmpty()) {
                rvCollection.visibility = View.GONE
                llNullCollection.visibility = View.VISIBLE
            } else {
                rvCollection.visibility = View.VISIBLE
                llNullCollection.visibility = View.GONE
                adapter.update(it)
            }


            dismissLoading()
        }
        model.errorLiveData.observe(this) {
            refreshLayout.finishRefresh()
            when {
                // The exact string "null" is the model's signal for no data: it shows the empty
                // state and marks the refresh layout as having no more data, while any other
                // message becomes a toast.
                it == "null" -> {
                    refreshLayout.setNoMoreData(true)
                    llNullCollection.visibility = View.VISIBLE
                    rvCollection.visibility = View.GONE

                }
                else -> errorToast(it)
            }
            dismissLoading()

        }
        // Resets the paging state and clears the no-more-data flag before requesting again, so an
        // earlier "null" error does not block later loading.
        refreshLayout.setOnRefreshListener {
            isRefresh = true
            index = 1
            refreshLayout.setNoMoreData(false)
            model.getCollectionList()
        }
    }

    /**
     * Delivered on the main thread so the handler can touch views; events for other page types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(changeEvent: PageChangeEvent) {
        if (changeEvent.pageTypeEnum == PageTypeEnum.COLLECTION) {
            isRefresh = true
            index = 1
            refreshLayout.setNoMoreData(false)
            model.getCollectionList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
