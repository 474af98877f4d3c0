/*
 * Loads one leave-message through LeaveMsgListModel, using the id passed in the intent, and shows
 * its question, reply and timestamps. A loading indicator stays up until either the detail or an
 * error arrives.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_leave_msg_detail.*
import unnamed.infoToast

/**
 *留言详情
 */
class LeaveMsgDetailActivity : BaseAct() {

    private val model: LeaveMsgListModel
            by lazy { ViewModelProviders.of(this)[LeaveMsgListModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_msg_detail)
    }

    override fun initData() {

        ivBack.singleClick {
            finish()
        }

        showLoading()
        // If the id extra is missing, getIntExtra returns -1, and that value is still passed to
        // findListById.
        model.findListById(intent.getIntExtra("id", -1))
        model.msgDetailLiveData.observe(this, Observer {
            dismissLoading()
            tvQuestion.text = it?.content
            // If the answer is null or empty, the reply field shows 暂无回复 (no reply yet) instead.
            tvDescribe.text = if (it!!.answer.isNullOrEmpty()) "暂无回复" else it.answer
            // insDate fills the start time and updDate fills the end time.
            tvStartTime.text = it.insDate
            tvEndTime.text = it.updDate
        })

        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            infoToast(it.toString())
        })
    }
}
