/*
 * Lists gift options as an amount plus text and keeps a single choice in each entity's isSelect
 * flag, with lastEntity remembering the current pick. A click toggles the row and clears the
 * previous pick's flag when a new one is chosen. It then reports the pick or null to listener and
 * rebinds all rows so the cleared flags show.
 */
package com.lorvavio.hospital.ui.order.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.SendGiftEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.send_gift_item.view.*

class GiftListAdapter : LiteAdapter<SendGiftEntity>(R.layout.send_gift_item) {

    private var lastEntity: SendGiftEntity? = null
    var listener: ((SendGiftEntity?) -> Unit)? = null

    override fun onBindViewHolder(vh: VH, position: Int) {
        val itemView = vh.itemView
        val entity = datas[position]
        // Only an entity with id -999 whose money equals the special label is shown without the 元
        // suffix; every other amount gets it.
        if (entity.id == -999) {
            if (entity.money == "更多\n金额") {
                itemView.tvPrice.text = entity.money
            } else {
                itemView.tvPrice.text = entity.money + "元"
            }
        } else {
            itemView.tvPrice.text = entity.money + "元"
        }
        itemView.tvText.text = entity.content
        itemView.isSelected = entity.isSelect
        itemView.singleClick {
            itemView.isSelected = !(itemView.isSelected)
            entity.isSelect = itemView.isSelected
            // Deselecting a row other than lastEntity only clears its flag and does not call
            // listener.
            if (entity != lastEntity) {
                if (itemView.isSelected) {
                    lastEntity?.isSelect = false // 上次选择的置为false
                    lastEntity = entity
                    listener?.invoke(entity)
                }
            } else {
                if (!itemView.isSelected) {
                    listener?.invoke(null)
                } else {
                    listener?.invoke(entity)
                }
            }
            notifyDataSetChanged()
        }
    }
}
