/*
 * Displays company details fetched through MyCompanyModel and opens screens for the ID card and
 * business licence images. initData starts the fetch, then observes companyLiveData, copying text
 * fields into the views and caching the three image URLs in fields. The ID card and licence rows
 * read those cached fields when tapped, so taps before the first emission pass empty strings.
 */
package com.lorvavio.hospital.ui.mine.companyinfo

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_my_company.*

class MyCompanyActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_company)
    }

    private val model: MyCompanyModel by lazy {
        ViewModelProviders.of(this).get(MyCompanyModel::class.java)
    }
    private var idcardBackImg: String = ""
    private var idcardImg: String = ""
    private var businessLicenseImg: String = ""
    override fun initData() {
        model.findCompanyInfo()

        model.companyLiveData
                .observe(this, Observer {

                    // Because toString runs on the null-safe result, a null company or field shows
                    // the text "null" rather than blank.
                    tvAddress.text = it?.detaileAddr.toString()
                    tvCompanyName.text = it?.companyName.toString()
                    tvOrgNum.text = it?.organizationNum.toString()
                    tvPersonName.text = it?.legalPerson.toString()
                    // Unlike the lines above, this throws when an emitted company value is null.
                    idcardBackImg=it!!.idcardBackImg
                    idcardImg=it.idcardImg
                    businessLicenseImg=it.businessLicenseImg
                })
        rlIdCard.singleClick {
            val intent = Intent()
            intent.setClass(this, IdCardActivity::class.java)
            intent.putExtra("idcardBackImg", idcardBackImg)
            intent.putExtra("idcardImg", idcardImg)
            startActivity(intent)
        }

        rlYyzz.singleClick {
            val intent = Intent()
            intent.setClass(this, OrganizeActivity::class.java)
            intent.putExtra("businessLicenseImg", businessLicenseImg)
            startActivity(intent)
        }
        iv_back.singleClick {
            finish()
        }
    }
}
