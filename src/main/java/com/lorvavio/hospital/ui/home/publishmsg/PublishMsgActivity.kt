/*
 * Collects a release form, checks it and sends it through PublishMsgViewModel. initData fills
 * contact and phone from the stored user and ticks a board from the "type" extra. The submit click
 * rebuilds projectStrList from the checkboxes, stops at the first empty field with a warning
 * toast, then shows loading and calls saveUserRelease. Two LiveData observers finish the flow: a
 * success message hides loading, toasts and closes the screen, while an error hides loading and
 * toasts, leaving the form open for another try.
 */
package com.lorvavio.hospital.ui.home.publishmsg

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.StringUtils
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_publish_msg.*

import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class PublishMsgActivity : BaseAct() {

    /**
     * Created on first use, after the activity exists; ViewModelProviders returns the same
     * instance across configuration changes.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(PublishMsgViewModel::class.java)
    }
    private val user by lazy {
        SharedPreferencesUser.getInstance()
                .getUser(this)
    }

    var projectStrList: MutableList<String> = arrayListOf()
    /**
     * Stays -1 unless the extra is 1 to 4, each of which ticks one of the four checkboxes below.
     */
    var type = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_msg)
    }

    override fun initData() {
        // A missing extra gives -1, so no box is ticked and the user must pick one.
        type = intent.getIntExtra("type",-1)
        tvContact.setText(user.username.toString())
        tvMobile.setText(user.phone.toString())

        // Preselect the board that matches the type passed by the caller
        if (type==1){
            cbxBusiness.isChecked = true
        }else if (type==2){
            cbxActive.isChecked = true
        }else if (type==3){
            cbxService.isChecked = true
        }else if (type==4){
            cbxMall.isChecked = true
        }


        ivBack.singleClick {
            finish()
        }

        btnSubmit.singleClick {
            // Cleared first so tapping submit again after a warning does not repeat labels.
            projectStrList.clear()
            // The order of these checks sets the order of labels in the string sent to the server.
            if (cbxBusiness.isChecked){
                projectStrList.add("商机广场")
            }

            if (cbxActive.isChecked){
                projectStrList.add("活动广场")
            }
            if (cbxService.isChecked){
                projectStrList.add("服务广场")
            }
            if (cbxMall.isChecked){
                projectStrList.add("共享商城")
            }

            if (TextUtils.isEmpty(StringUtils.list2String(projectStrList))) {
                warningToast("请至少选择一个发布板块!")
                return@singleClick
            }

            // Fields are checked in form order, and only the first empty one is reported.
            if (TextUtils.isEmpty(tvCompany.text.toString())) {
                warningToast("公司名称不能为空!")
                return@singleClick
            }

            if (TextUtils.isEmpty(tvJob.text.toString())) {
                warningToast("职务不能为空!")
                return@singleClick
            }

            if (TextUtils.isEmpty(tvContact.text.toString())) {
                warningToast("联系人不能为空!")
                return@singleClick
            }

            if (TextUtils.isEmpty(tvMobile.text.toString())) {
                warningToast("联系电话不能为空!")
                return@singleClick
            }

            if (TextUtils.isEmpty(tvMark.text.toString())) {
                warningToast("备注不能为空!")
                return@singleClick
            }

            showLoading()
            model.saveUserRelease(
                    tvCompany.text.toString(),
                    tvContact.text.toString(),
                    tvJob.text.toString(),
                    tvMark.text.toString(),
                    tvMobile.text.toString(),
                    StringUtils.list2String(projectStrList)
            )
        }

        // Registered with the activity as lifecycle owner, so updates reach it only while it is
        // active.
        model.publishMsgLiveData.run {
            observe(this@PublishMsgActivity, Observer {
                dismissLoading()
                this@PublishMsgActivity.successToast(it.toString())
                this@PublishMsgActivity.finish()
            })
        }

        model.errorLiveData.run {
            observe(this@PublishMsgActivity, Observer {
                dismissLoading()
                this@PublishMsgActivity.errorToast(it.toString())
            })
        }
    }
}
