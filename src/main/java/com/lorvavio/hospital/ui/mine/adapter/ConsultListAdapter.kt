/*
 * Binds consultation entries into rows with a center-cropped Glide image, the user name, a
 * labelled field of expertise and the appointment time.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ConsultEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenter
import kotlinx.android.synthetic.main.item_consult.view.*

class ConsultListAdapter : LiteAdapter<ConsultEntity>(R.layout.item_consult) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
                     // The Glide request goes through cropCenter before into() sends it to the
                     // portrait view.
                     cropCenter(Glide.with(context).load(item.img))
                    .into(iv_consult_portrait)
            tv_consult_name.text = item.username
            tv_consult_content.text = "擅长领域："+ item.field
            tv_consult_time.text = item.appointmentTime
        }
    }
}
