/*
 * Shows a paged list of common problems with pull-to-refresh and load-more. Each request goes
 * through the view model, and its list and error LiveData report back here. The isRefresh flag is
 * set just before each request. It decides whether a result replaces the adapter's contents or is
 * appended, and which refresh-layout animation to end. An empty load-more result marks the list as
 * having no more data.
 */
package com.lorvavio.hospital.ui.mine.vip.commonproblem

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.CommonProblemListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_common_problem.*
import unnamed.errorToast
import unnamed.infoToast

/**
 * 常见问题
 */
class CommonProblemActivity : BaseAct() {

    private val model by lazy { ViewModelProviders.of(this).get(CommonProblemModel::class.java) }

    // 适配器
    private val adapter by lazy { CommonProblemListAdapter() }

    /**
     * Page last requested: set to 1 on refresh and raised by each load-more.
     */
    private var index = 1

    private var isRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_problem)
    }

    override fun initData() {
        ivBack.onclick { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.adapter = adapter

        //消息回调
        model.errorLiveData.observe(this) {
            if(isRefresh){
                refreshLayout.finishRefresh()
            }
            else{
                refreshLayout.finishLoadMore()
                // A failed load-more leaves the page to be requested again.
                index -= 1
            }
            errorToast(it)
        }

        //获取常见问题
        model.getCommonProblemList(1,10,1)
        model.commonProblemLiveData.observe(this) {
            if(isRefresh){
                refreshLayout.finishRefresh()
                // An empty first page hides the list and shows the rlNull view instead.
                if(it.isEmpty()){
                    rlNull.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                else{
                    refreshLayout.setNoMoreData(false)//恢复上拉状态
                    rlNull.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter.update(it)
                }
            }
            else{
                refreshLayout.finishLoadMore()
                if(it.isNotEmpty()){
                    //添加数据
                    adapter.addAll(it)
                }
                else{
                    // For example, if page 3 comes back empty, load-more stays off until a refresh
                    // calls setNoMoreData(false) again.
                    refreshLayout.setNoMoreData(true)
                    infoToast("没有更多数据了")
                }
            }
        }

        refreshLayout.setOnRefreshListener{
            index = 1
            isRefresh = true
            refreshLayout.setNoMoreData(false)//恢复上拉状态
            model.getCommonProblemList(1,10,1)
        }
        refreshLayout.setOnLoadMoreListener{
            // The page number goes up before the request, so the third argument is the page being
            // fetched.
            index += 1
            isRefresh = false
            model.getCommonProblemList(1,10,index)
        }

        // This is the same reset as a pull-to-refresh, so the first result takes the replace path.
        index = 1
        isRefresh = true
        refreshLayout.setNoMoreData(false)//恢复上拉状态
        model.getCommonProblemList(1,10,1)
    }
}
