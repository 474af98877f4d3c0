/*
 * Binds each EnrollEntity in the adapter's list to an item_enroll row. The row gets a Glide-loaded
 * image cropped round, plus the title, location and insDate text, and a tap opens
 * EnrollDetailActivity.
 */
package com.lorvavio.hospital.ui.mine.enroll

import android.content.Intent

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.EnrollEntity
import com.lorvavio.hospital.ui.mine.enroll.detail.EnrollDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.item_enroll.view.*

class EnrollListAdapter : LiteAdapter<EnrollEntity>(R.layout.item_enroll) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val data=datas[position]
        holder.itemView.apply {
            Glide.with(context).load(data.img).cropCenterToRound().into(iv_enroll_portrait)
            tv_enroll_Title.text=data.title
            tv_enroll_address.text=data.location
            tv_enroll_time.text=data.insDate
            // The entry's id is passed under the extra key "id", so the detail screen must read
            // that same key to find the enrollment.
            singleClick{
                val intent = Intent(context, EnrollDetailActivity::class.java)
                intent.putExtra("id", data.id)
                context.startActivity(intent)
            }
        }

    }
}
