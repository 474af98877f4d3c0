/*
 * Lists VIP upgrade options with an image, a title and a price line, and shows a check logo and a
 * checked background on the selected option. A click clears every option's flag, selects the
 * tapped one, rebinds all rows and passes the entity to listener.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.UpdateVipEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.item_update_vip.view.*

/**
 *Describe: 升级VIP列表Adapter
 */
class UpdateVipAdapter : LiteAdapter<UpdateVipEntity>(R.layout.item_update_vip) {

    var listener: ((UpdateVipEntity) -> Unit)? = null
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.run {
            Glide.with(context).load(entity.img).into(ivImg)
            tv_title.text = entity.description
            // When isOnlinePay is 0, the line reads 联系客服 (contact customer service) instead of a
            // price. Any other value shows the money, for example ￥30.
            tv_times.text = if (entity.isOnlinePay == 0) "联系客服" else "￥${entity.money}"
            // Comparing with true treats a null flag as unselected.
            if (entity.isSelected == true) {
                ivImgLogo.visibility = View.VISIBLE
                ll_bg.setBackgroundResource(R.drawable.shape_update_status_check)
            } else {
                // GONE rather than INVISIBLE lets the row take back the space of the logo.
                ivImgLogo.visibility = View.GONE
                ll_bg.setBackgroundResource(R.drawable.shape_update_status_uncheck)
            }
            onclick {
                datas.forEach {
                    it.isSelected = false
                }
                datas[position].isSelected = true
                notifyDataSetChanged()
                listener?.invoke(entity)
            }
        }
    }
}
