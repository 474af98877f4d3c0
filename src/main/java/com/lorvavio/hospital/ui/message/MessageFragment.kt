/*
 * Shows a short list of system notices and one of user notices, loaded through MessageFragModel.
 * Entering the screen starts a pull refresh that requests both lists. Results come back through
 * three LiveData streams that fill the two adapters and end the spinner. Any of those streams sets
 * isNotFirst, and only after that does onResume repeat both requests. The "more" links open
 * MessageListActivity on the matching tab, but only while a token is stored.
 */
package com.lorvavio.hospital.ui.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.arch.lifecycle.ViewModelProviders
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.CommonUtil
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment: LoadingFragment() {

    private var isNotFirst = false//首次收到数据后，onResume时才重新请求

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message,container,false)
    }

    override fun onResume() {
        super.onResume()
        if(isNotFirst) {
            // These are the same two requests as the pull refresh, passing the current user id
            // through CommonUtil.judgmentTxtValue.
            model.getSystemNotify(1, 3, CommonUtil.judgmentTxtValue(userInfo.id))
            model.getUserNotify(1, 3, CommonUtil.judgmentTxtValue(userInfo.id))
        }
    }

    private val model by lazy{
        // The model is scoped to this fragment, so it and its LiveData survive configuration
        // changes.
        ViewModelProviders.of(this).get(MessageFragModel::class.java)
    }

    private val systemAdapter by lazy { SystemNotifyAdapter() }

    private val userAdapter by lazy {UserNotifyAdapter()}

    // Read on every request, so the user stored after a login is picked up.
    private val userInfo get() = SharedPreferencesUser.getInstance().getUser(context)

    override fun initData() {
        // Read on every "more" click, so a token stored after a login is picked up.
        val token = { com.lorvavio.hospital.basic.Token.token }

        rvSystemNotify.layoutManager = LinearLayoutManager(activity)
        rvUserNotify.layoutManager = LinearLayoutManager(activity)

        rvSystemNotify.adapter = systemAdapter
        rvUserNotify.adapter = userAdapter

        //系统通知liveData
        model.systemNotifyLiveData.observe(this) { data ->
            isNotFirst = true
            refreshLayout.finishRefresh()//关闭刷新
            systemAdapter.update(data)
        }

        //官方通知liveData
        model.userNotifyLiveData.observe(this) { data ->
            isNotFirst = true
            // Unlike the system callback, this one does not call finishRefresh, so the spinner
            // ends only when system data or an error arrives.
            userAdapter.update(data)
        }

        //错误livedata
        model.errorLiveData.observe(this) { it ->
            isNotFirst = true
            // An error only ends the refresh, and both adapters keep the rows they already showed.
            refreshLayout.finishRefresh()//关闭刷新
        }

        //下拉刷新
        refreshLayout.setOnRefreshListener { model.getSystemNotify(1,3,CommonUtil.judgmentTxtValue(userInfo.id));model.getUserNotify(1,3,CommonUtil.judgmentTxtValue(userInfo.id)) }
        refreshLayout.autoRefresh()//进入自动刷新

        //更多
        val goSystemList: () -> Unit = {//系统列表
            val intent = Intent(activity,MessageListActivity::class.java)
            intent.putExtra("type",0)
            startActivity(intent)
        }

        val goUserList: () -> Unit = {//官方通知全部
            val intent = Intent(activity,MessageListActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }

        // With no stored token the click does nothing. Types 0 and 1 match the tab indices in
        // MessageListActivity.
        tvMoreSystemNotify onclick {
            if(token().isNotEmpty()){
                goSystemList.invoke()
            }
        }

        tvMoreUserNotify onclick {
            if(token().isNotEmpty()){
                goUserList.invoke()
            }
        }


    }

}
