/*
 * Shows the add-bank-info screen and picks up an optional AddBankCardParam from the launching
 * intent. The back button closes the screen, and the next button opens SMS verification.
 */
package com.lorvavio.hospital.ui.mine.bankcard

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.AddBankCardParam
import com.pridanix.ktea.ktExtends.onclick
import org.jetbrains.anko.find

class AddBankInfoActivity : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_info)
    }

    private var addBankCardParam: AddBankCardParam? = null

    override fun initData() {
        // The param is read and cast only when its extra key is present, so without it the field
        // stays null.
        if (intent.hasExtra(AddBankCardParam::class.java.name)) {
            addBankCardParam = intent.getSerializableExtra(AddBankCardParam::class.java.name) as AddBankCardParam

        }

        find<ImageView>(R.id.iv_back).onclick {
            finish()
        }

        find<Button>(R.id.btNext).onclick {
            startActivity(Intent(this, SmsVerificationActivity::class.java))
        }
    }


}
