/*
 * Shows one knowledge article with its author, a message list and a like count, all fed from a
 * shared KnowlegeDetailModel. initData wires the click handlers and LiveData observers, then shows
 * a loading state and fires the knowledge, message and like requests through getAPIs. Each
 * observer hides the loading state when its result arrives, and errors do the same. Follow and
 * like clicks go back to the model, whose results update the labels or trigger a new count
 * request.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.adapter.DetailMessageAdapter
import com.pridanix.ktea.common.cropCenterToCircle
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_knowledge_detail.*

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class KnowledgeDetailActivity : BaseAct() {
    /**
     * Scoped to this activity by ViewModelProviders, so all observers and clicks share one model
     * instance.
     */
    internal val model by lazy { ViewModelProviders.of(this).get(KnowlegeDetailModel::class.java) }
    /**
     * These views show or hide as one group, depending on whether any messages came back.
     */
    private val messageLayer by lazy { arrayOf<View>(v6, tvTemp5, tvMoreMessage, rvMessage) }
    private val messageAdapter by lazy { DetailMessageAdapter(2) }
    /**
     * Both ids stay "-1" until onCreate reads them from the intent, and getAPIs passes both to
     * getKnowledge.
     */
    private var id_2 = "-1"
    private var id2 = "-1"
    var isFollow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_detail)
        // Both extras are required, because the fields are non-null Strings and a missing extra
        // fails the assignment.
        id_2 = intent.getStringExtra("id")
        id2 = intent.getStringExtra("id2")
    }

    override fun initData() {
        disposables.addAll(
            ivBack.singleClick() { finish() },
            tvComment.singleClick() {
                startActivityForResult(Intent(this, CommentActivity::class.java).apply {
                    putExtra("id", id_2)
                    // The result of this request comes back through onActivityResult.
                    putExtra("type", 3)
                }, 1)
            },
            tvLike.singleClick() {
                // The reply arrives on likeLiveData, whose observer then requests the count again.
                model.like(id_2)
            }
        )
        // A failed request stops both the loading dialog and the pull-to-refresh spinner.
        model.errorLiveData.observe(this) {
            dismissLoading()
            refreshLayout.finishRefresh()
            errorToast(it)
        }
        refreshLayout.setOnRefreshListener {
            getAPIs()
        }
        initTalk();
        initMessage();
        initLikes()
        showLoading()
        getAPIs();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a resultCode of 2 with a "code" extra of 100 reloads the messages, and requestCode
        // is not checked.
        if (resultCode == 2 && data != null && data.getIntExtra("code", -1) == 100) {
            showLoading()
            model.getMessage(id_2);
        }
    }

    private fun initLikes() {
        model.allTalkLikeLiveData.observe(this) {
            dismissLoading()
            tvLike.text = it
        }
        model.likeLiveData.observe(this) {
            infoToast(it)
            // The tvLike text is updated when allTalkLikeLiveData emits the new count.
            model.getAllLike(id_2)
        }
    }

    private fun getAPIs() {
        model.getKnowledge(id_2, id2);
        model.getMessage(id_2);
        model.getAllLike(id_2)
    }

    private fun initTalk() {
        model.knowledgeLiveData.observe(this) {
            dismissLoading()
            refreshLayout.finishRefresh()
            Glide.with(this).load(it.img).cropCenterToCircle().into(ivIcon)
            tvName.text = it.username
            tvTime.text = it.updDate
            tvTitle2.text = it.articleTitle.trim();
            tvDetailPoint.text = it.articleBody.trim()
            // isConcern equal to 1 means followed, and any other value is treated as not followed.
            isFollow = it.isConcern == 1
            if (isFollow) {
                tvFollow.text = "已关注";
                tvFollow.isSelected = true
            } else {
                tvFollow.text = "+关注";
                tvFollow.isSelected = false
            }
            // A new click subscription is added on each emission, using that emission's
            // specialistId and the current isFollow.
            disposables.add(tvFollow.singleClick { _ ->
                showLoading()
                model.follow(it.specialistId, isFollow)
            })
        }
        model.followLiveData.observe(this) {
            // The flag and label are set directly from the reply, without reloading the article.
            dismissLoading();isFollow = true;
            successToast(it);
            tvFollow.text = "已关注";
            tvFollow.isSelected = true
        }
        model.disFollowLiveData.observe(this) {
            dismissLoading();isFollow = false;
            successToast(it);
            tvFollow.text = "+关注";
            tvFollow.isSelected = false
        }
    }

    private fun initMessage() {
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.isNestedScrollingEnabled = false
        rvMessage.adapter = messageAdapter
        model.messageLiveData.observe(this) {
            dismissLoading()
            // An empty list hides the whole message section, not just the list.
            showViews(messageLayer, it.isNotEmpty())
            messageAdapter.update(it)
        }
    }

    private fun showViews(views: Array<View>, isShow: Boolean) {
        if (isShow) {
            views.forEach { it.visibility = View.VISIBLE }
        } else {
            views.forEach { it.visibility = View.GONE }
        }
    }
}
