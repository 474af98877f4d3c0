/*
 * Shows a QR code image fetched through CommonProblemModel. initData starts the request, then
 * observes two LiveData streams. The error stream shows a toast. The list stream's first entry has
 * its mark loaded by Glide into ivQrCode.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.vip.commonproblem.CommonProblemModel
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_we_chat_qr_code.*

import unnamed.errorToast

class WeChatQrCodeActivity : BaseAct() {

    private val model by lazy {
        ViewModelProviders.of(this).get(CommonProblemModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_chat_qr_code)
    }

    override fun initData() {
        ivBack.singleClick {
            finish()
        }
        model.getWeChatQrCode()
        model.errorLiveData.observe(this, Observer {
            errorToast(it.toString())
        })
        model.commonProblemLiveData.observe(this, Observer {
            // An empty list leaves the image unset, because firstOrNull returns null and the let
            // block is skipped.
            it!!.firstOrNull()
                ?.let { entity ->
                    Glide.with(this).load(entity.mark)
                        .into(ivQrCode)
                }
        })
    }
}
