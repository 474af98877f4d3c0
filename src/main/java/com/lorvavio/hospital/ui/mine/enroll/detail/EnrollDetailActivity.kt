/*
 * Shows the details of one enrollment, fetched through MyEnrollModel using the id from the
 * launching intent. initData shows a loading indicator and asks the model for the record. It then
 * observes two LiveData streams: the detail stream fills the image and every text view, and the
 * error stream shows a toast. Both observers dismiss the indicator, so it stays up until one of
 * them emits.
 */
package com.lorvavio.hospital.ui.mine.enroll.detail

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.mine.enroll.MyEnrollModel
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_enroll_detail.*
import unnamed.infoToast

@SuppressLint("SetTextI18n")
class EnrollDetailActivity : BaseAct() {
    /**
     * Scoped to this activity through ViewModelProviders, so the same model instance survives
     * configuration changes.
     */
    private val model: MyEnrollModel by lazy { ViewModelProviders.of(this).get(MyEnrollModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enroll_detail)
    }

    override fun initData() {
        ivBack.singleClick { finish() }
        showLoading()
        // A missing extra sends -1 as the id.
        model.getEnrollDetail(intent.getIntExtra("id", -1))

        model.enrollDetailLiveData.observe(this, Observer {
            dismissLoading()
            Glide.with(this).load(it?.img).cropCenterToRound().into(ivImg)
            tvTopic.text = it?.title
            // A null entity or time becomes the text "null" through toString() before it reaches
            // judgmentTxtValue.
            tvTime.text =
                    "${CommonUtil.judgmentTxtValue(it?.beginTime.toString())} — ${CommonUtil.judgmentTxtValue(it?.endTime.toString())}"
            tvAddress.text = it?.location
            tvPersonName.text = it?.userName
            tvMobile.text = it?.phone

            tvBusiness.text = it?.joinCompany
            tvPersonCount.text = it?.enrollNum.toString()
            tvEnrollTime.text = it?.insDate
        })

        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            infoToast(it.toString())
        })
    }

}
