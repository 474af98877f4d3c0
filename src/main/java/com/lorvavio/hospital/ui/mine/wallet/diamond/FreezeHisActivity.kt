/*
 * Shows the stored user's freeze-history records in a list that loads 20 at a time through
 * FreezeHisModel, with pull-to-refresh and load-more. The listeners set isRefresh and index before
 * each getFrostList call. The two LiveData observers then read isRefresh to decide whether to
 * replace or append rows and which spinner to stop. On failure the page counter is rolled back.
 */
package com.lorvavio.hospital.ui.mine.wallet.diamond

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_freeze_his.*

import unnamed.errorToast
import unnamed.infoToast

class FreezeHisActivity : BaseActivity() {

    private val model by lazy {
            ViewModelProviders.of(this).get(FreezeHisModel::class.java)
    }

    /**
     * Tells the observers whether the latest request was a refresh (true) or a load-more (false).
     */
    private var isRefresh = true
    /**
     * Holds the page number last requested, starting at 1.
     */
    private var index = 1

    private val adapter by lazy {
        FreezeHisListAdapter()
    }
    private val user by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freeze_his)
    }

    override fun initData() {
        ivBack.singleClick {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        model.getFrostList(user.guuid,20,1)
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            if (isRefresh){
                refreshLayout.finishRefresh()
            }else{
                refreshLayout.finishLoadMore()
                // The failed page was not shown, so the next load-more asks for it again.
                index -= 1
            }
            errorToast(it.toString())
        })
        model.freezeHisLiveData.observe(this, Observer {
            dismissLoading()
            rlNull.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            if (isRefresh){
                //刷新
                if (it!!.isEmpty()){
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                refreshLayout.finishRefresh()
                adapter.update(it)
            }else{
                refreshLayout.finishLoadMore()
                // An empty load-more page disables further load-more until a refresh clears it.
                if (it!!.isEmpty()){
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                }else{
                    adapter.addAll(it)
                }
            }
        })
        refreshLayout.setOnRefreshListener {
            isRefresh = true
            index = 1
            refreshLayout.setNoMoreData(false)
            model.getFrostList(user.guuid,20,index)
        }
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            // The page is advanced before the request, so after pages 1 and 2 this asks for 3. If
            // that fails, the error observer puts index back to 2.
            index += 1
            model.getFrostList(user.guuid,20,index)

        }
        refreshLayout.autoRefresh()
    }
}
