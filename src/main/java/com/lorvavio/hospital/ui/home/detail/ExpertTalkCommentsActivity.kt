/*
 * Shows a paged list of comments for the item named by the "id" extra, loading pages through the
 * view model and rendering them in a pull-to-refresh list. The refresh and load-more listeners set
 * isRefresh and index before calling getMessage, and pass the user id only when a token is
 * present. Both LiveData observers read isRefresh to decide whether to replace or append and which
 * loading state to close. Tapping comment opens CommentActivity for a result, and a returned code
 * 100 reloads page one and posts a page-change event.
 */
package com.lorvavio.hospital.ui.home.detail

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.arch.lifecycle.ViewModelProviders

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.enums.PageTypeEnum
import com.lorvavio.hospital.base.event.PageChangeEvent
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.ui.home.adapter.DetailMessageAdapter
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.ktExtends.observe
import kotlinx.android.synthetic.main.activity_expert_talk_comments.*

import unnamed.errorToast
import unnamed.infoToast

import org.greenrobot.eventbus.EventBus

/**
 *专家说评论页
 */
class ExpertTalkCommentsActivity : BaseAct() {

    /**
     * "-1" is kept when the launching intent has no "id" extra.
     */
    private var id = "-1"
    private val messageAdapter by lazy { DetailMessageAdapter(1) }//适配器

    private val model by lazy { ViewModelProviders.of(this).get(ExpertTalkCommentsModel::class.java) }

    private val user by lazy{SharedPreferencesUser.getInstance().getUser(this)}
    /**
     * Set by each listener before a request so the observers, which fire later, know whether a
     * result belongs to a refresh or a load-more.
     */
    private var isRefresh = true
    /**
     * 1-based page number: refresh resets it to 1 and load-more increments before requesting, so
     * the first load-more asks for page 2.
     */
    private var index = 1
    private var isFirst =true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_talk_comments)
        id = intent.getStringExtra("id") ?: "-1"
    }

    override fun initData() {
        //返回按钮
        ivBack.singleClick {
            finish()
        }

        tvComment.singleClick {
            isFirst = false
            val intent = Intent(this, CommentActivity::class.java)
            intent.putExtra("id", id)
            // onActivityResult checks only resultCode 2, not this request code.
            intent.putExtra("type", 2)
            startActivityForResult(intent, 1)
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = messageAdapter

        model.errorLiveData.observe(this) {
            dismissLoading()
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // The model's string "null" marks an empty result. On refresh the empty view
                // replaces the list and load-more is turned off.
                if (it == "null") {
                    refreshLayout.setNoMoreData(true)
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else errorToast(it)
            } else {
                refreshLayout.finishLoadMore()
                if (it == "null") {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {
                    // Undo the load-more increment so the next attempt retries the same page. For
                    // example, a failure on page 3 leaves index at 2.
                    index--
                    errorToast(it)
                }
            }
        }
        model.messageLiveData.observe(this) {
            dismissLoading()
            rlNull.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // update replaces the adapter contents, and the list view is shown even for an
                // empty page because rlNull was hidden above.
                messageAdapter.update(it)
            } else {
                refreshLayout.finishLoadMore()
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                } else {

                    messageAdapter.addAll(it)
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            isRefresh = true
            index = 1

            refreshLayout.setNoMoreData(false)
            // Without a token the request carries no user id; otherwise user.id is read lazily
            // from shared preferences on first use.
            if (Token.token.isEmpty()) model.getMessage(id, index)
            else model.getMessage(id,index,user.id)
        }

        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            index++
            if (Token.token.isEmpty()) model.getMessage(id, index)
            else model.getMessage(id,index,user.id)
        }
        // Fires the refresh listener, loading page one after the observers are registered.
        refreshLayout.autoRefresh()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode== 2){
            val code = data?.getIntExtra("code",-1)
            // Only code 100 with result code 2 triggers a reload; any other result leaves the list
            // unchanged.
            if (code  == 100){
                // The matching dismissLoading runs in whichever observer receives the response.
                showLoading()
                isRefresh = true
                index = 1

                refreshLayout.setNoMoreData(false)
                if (Token.token.isEmpty()) model.getMessage(id, index)
                else model.getMessage(id,index,user.id)

                EventBus.getDefault().post(PageChangeEvent(PageTypeEnum.EXPERTTALK,"专家说详情评论"))
            }
        }
    }
}
