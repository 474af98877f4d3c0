/*
 * Contact-customer-service screen: the feedback and WeChat rows open SuggestionActivity and
 * WeChatQrCodeActivity, and the phone row only shows a warning toast. alertDialog1 is a lazily
 * built confirmation dialog whose positive button dials a fixed support number through CommonUtil.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.mine.SuggestionActivity
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_customer_service.*
import unnamed.warningToast

/**
 *联系客服
 */
class CustomerServiceActivity : BaseAct() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_customer_service)
    }

    /**
     * Because of setCancelable(false), the back key or an outside tap cannot close it; only the 拨打
     * (dial) or 取消 (cancel) buttons do.
     */
    val alertDialog1: AlertDialog by lazy {
        AlertDialog.Builder(this)
                .setMessage("是否拨打客服电话？")
                .setPositiveButton("拨打") { dialogInterface, i ->
                    CommonUtil.callPhoneNumber(this, "400-12345678")
                }.setNegativeButton("取消") { dialogInterface, i -> }
                .setCancelable(false)
                .create()
    }

    override fun initData() {
        ivBack.singleClick {
            finish()
        }
        rlCallPhone.singleClick {
            warningToast("功能暂未开放！")
        }
        rlFeedBack.singleClick {
            startActivity(Intent(this@CustomerServiceActivity, SuggestionActivity::class.java))
        }
        rlWeChat.singleClick {
            startActivity(Intent(this@CustomerServiceActivity, WeChatQrCodeActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here builds the dialog if it was never used, and dismissing it
        // keeps the dialog from outliving the activity's window.
        alertDialog1.dismiss()
    }

}
