/*
 * Shows the comments for the item whose id comes in the launch intent, ten per page, with
 * pull-to-refresh and load-more. Both gestures call the model's listCaseComment with the current
 * page number. The shared isRefresh flag tells the two LiveData observers whether to replace or
 * append rows and which loading animation to stop. initData registers the observers before
 * autoRefresh starts the first load, so the first reply always has a listener.
 */
package com.lorvavio.hospital.ui.home.example.detail.comment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.example.detail.ExampleDetailModel
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import unnamed.errorToast
import unnamed.infoToast

class ExampleCommentsListActivity : BaseAct() {
    /**
     * Stays -1 when the intent has no "id" extra, and is still sent to the model in that case.
     */
    private var id = -1
    private val messageAdapter by lazy { ExampleCommentAdapter() }
    private val model by lazy { ViewModelProviders.of(this).get(ExampleDetailModel::class.java) }
    /**
     * Set by the listener that started the latest request and read by both observers when its
     * result arrives.
     */
    private var isRefresh = true
    /**
     * Page number sent to the model, starting at 1.
     */
    private var index = 1
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example_comments_list)

        id = intent.getIntExtra("id", -1)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack).singleClick {
            finish()
        }


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = messageAdapter

        observe(model.errorLiveData, this) {
            dismissLoading()
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                // On a refresh, an error text of exactly "null" is treated as an empty first page:
                // paging is closed and the empty-state layout replaces the list.
                if (it == "null"
                ) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                        true
                    )
                    findViewById<LinearLayout>(R.id.rlNull).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.GONE
                } else {
                    errorToast(it)
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // On load-more, "null" means there is no further page, so paging is closed with a
                // notice instead of an error.
                if (it == "null"
                ) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                        true
                    )
                    infoToast("没有更多数据了")
                } else {
                    // Undoes the index++ from onLoadMore so the next swipe asks for the same page
                    // again; e.g. page 3 fails, index goes back to 2, and the next load-more
                    // requests 3.
                    index--
                    errorToast(it)
                }
            }
        }

        observe(model.exampleCommontListLiveData, this) {
            dismissLoading()
            // Any successful result hides the empty-state view, even an empty list.
            findViewById<LinearLayout>(R.id.rlNull).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.VISIBLE
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // A refresh replaces all rows, while load-more appends them, and an empty page
                // there stops further loading.
                messageAdapter.update(it)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (it.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                        true
                    )
                    infoToast("没有更多数据了")
                } else
                    messageAdapter.addAll(it)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    isRefresh = true
                    // Going back to page 1 and clearing the no-more flag lets load-more work again
                    // after the list was exhausted.
                    index = 1
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)

                    model.listCaseComment(id, index, 10)
                }
            })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    isRefresh = false
                    // The page index advances before the request and is rolled back if the
                    // request fails.
                    index++
                    model.listCaseComment(id, index, 10)
                }

            })
        // autoRefresh fires onRefresh, so the first page loads through the same path as a manual
        // pull.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

}
