/*
 * Lists VIP privileges with a Glide-loaded image and a title, and marks the row through the item
 * view's isSelected state. A click keeps exactly one privilege selected, records its position on
 * the entity, refreshes the list and hands the entity to listener.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.item_privilege.view.*

/**
 *Describe: 特权Adapter
 */
class PrivilegeAdapter : LiteAdapter<UpdateVipPrivilegeEntity>(R.layout.item_privilege) {

    private var lastEntity: UpdateVipPrivilegeEntity?= null

    var listener: ((UpdateVipPrivilegeEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.run {
            Glide.with(context).load(entity.img).into(ivPrivilegeImg)
            tvPrivilegeTitle.text = entity.description
            isSelected = entity.isSelect
            singleClick {
                datas.forEach { it.isSelect = false }
                datas[position].isSelect = true
                // The list index is stored on the entity, so code receiving it through listener
                // can read where it sits.
                datas[position].position = position
                notifyDataSetChanged()
                listener?.invoke(entity)
            }
        }
    }
}
