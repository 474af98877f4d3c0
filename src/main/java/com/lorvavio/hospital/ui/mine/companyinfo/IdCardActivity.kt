/*
 * Shows the front and back ID card images whose URLs arrive as intent extras, loading each with
 * Glide and a placeholder only when its string is non-empty.
 */
package com.lorvavio.hospital.ui.mine.companyinfo

import android.os.Bundle
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_id_card.*

class IdCardActivity :BaseAct() {
    private var idcardBackImg: String  =""
    private  var idcardImg:String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card)
    }

    override fun initData() {
       iv_back.singleClick {
            finish()
        }
        // A missing extra makes !! throw; MyCompanyActivity always puts both keys, possibly as
        // empty strings.
        idcardBackImg=intent.getStringExtra("idcardBackImg")!!
        idcardImg=intent.getStringExtra("idcardImg")!!
        // The back image goes into iv2 and the front into iv1; an empty URL leaves that view as
        // the layout set it.
        if (idcardBackImg.isNotEmpty())
        Glide.with(this)
                .load(idcardBackImg)
                .placeholder(R.mipmap.placeholder_expert)
                .into(iv2)
        if (idcardImg.isNotEmpty())
        Glide.with(this)
                .load(idcardImg)
                .placeholder(R.mipmap.placeholder_expert)
                .into(iv1)
    }
}
