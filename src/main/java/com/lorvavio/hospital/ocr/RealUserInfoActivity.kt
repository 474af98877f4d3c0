/*
 * Shows ID card details read-only: initData asks UserIdentificationViewModel to fetch the record,
 * fills each text view when findIdCardInfoLiveData emits, and toasts errors from errorLiveData.
 */
package com.lorvavio.hospital.ocr

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_real_user_info.*
import unnamed.errorToast

class RealUserInfoActivity : BaseAct() {

    /**
     * Looked up lazily on first use; ViewModelProviders hands back the same instance across this
     * activity's configuration changes.
     */
    private val model: UserIdentificationViewModel by lazy {
        ViewModelProviders.of(this).get(UserIdentificationViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_user_info)
    }

    override fun initData() {
        ivBack.singleClick {
            finish()
        }

        // Fetching before observing loses nothing, since LiveData delivers its latest value once
        // an observer attaches.
        model.findIdCardInfo()

        model.findIdCardInfoLiveData.observe(this) {
            tvUserName.text = it!!.name
            tvSex.text = it.sex
            tvMinzu.text = it.nationality
            tvBirthDay.text = it.birth
            tvAddress.text = it.address
            tvIdCard.text = it.num
            tvStartTime.text = it.start_date
            tvEndTime.text = it.end_date
        }

        model.errorLiveData.observe(this) {
            errorToast(it.toString())
        }
    }
}
