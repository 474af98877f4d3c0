/*
 * Shows a business licence image whose address arrives in the "businessLicenseImg" intent extra,
 * with a back button that closes the screen.
 */
package com.lorvavio.hospital.ui.mine.companyinfo

import android.os.Bundle
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_organize.*

class OrganizeActivity : BaseAct() {
    /**
     * 营业执照地址
     */
    private var businessLicenseImg: String = ""
    override fun initData() {
        iv_back.singleClick {
            finish()
        }
        // The !! makes a missing extra fail at once, while an empty address simply skips loading
        // the image.
        businessLicenseImg = intent.getStringExtra("businessLicenseImg")!!
        if (businessLicenseImg.isNotEmpty()) {  //加载营业执照图片
            // The placeholder is shown while Glide loads the image into iv1.
            Glide.with(this)
                .load(businessLicenseImg)
                .placeholder(R.mipmap.placeholder_expert)
                .into(iv1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organize)
    }
}
