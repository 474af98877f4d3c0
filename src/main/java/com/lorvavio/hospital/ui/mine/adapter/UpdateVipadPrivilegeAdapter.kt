/*
 * Shows VIP privileges as an image plus a title, with no selection state. A click rebinds the
 * whole list and passes the tapped row's entity to listener, and the caller decides what to do
 * with it.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.item_update_vip_privilege.view.*

/**
 *Describe: Adapter
 */
class UpdateVipadPrivilegeAdapter :
    LiteAdapter<UpdateVipPrivilegeEntity>(R.layout.item_update_vip_privilege) {

    var listener: ((UpdateVipPrivilegeEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.run {
            Glide.with(context).load(entity.img).into(ivPrivilegeImg)
            tvPrivilegeTitle.text = entity.description
            // The entity is captured when the row is bound, so the click reports the item shown in
            // this row.
            onclick {
                    notifyDataSetChanged()
                    listener?.invoke(entity)
                }
            }
    }
}
