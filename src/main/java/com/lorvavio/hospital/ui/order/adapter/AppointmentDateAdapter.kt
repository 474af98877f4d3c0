/*
 * Binds each ProduceDateEntity to a date row showing ReleaseDateShow and Weekday, and marks the
 * row and both texts selected only when IsBookable is 1. Any click on a row is passed to listener
 * with the entity and its position.
 */
package com.lorvavio.hospital.ui.order.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.appointment_date_item.view.*

class AppointmentDateAdapter : LiteAdapter<ProduceDateEntity>(R.layout.appointment_date_item) {

    var listener: ((ProduceDateEntity, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemView = holder.itemView
        val entity = datas[position]
        val boolean = entity.IsBookable == 1
        itemView.isSelected = boolean
        itemView.tvDate.isSelected = boolean
        itemView.tvWeek.isSelected = boolean
        itemView.tvDate.text = entity.ReleaseDateShow
        itemView.tvWeek.text = entity.Weekday
        // Rows that are not bookable still report clicks, so the listener must check IsBookable
        // itself.
        itemView.singleClick {
            listener?.invoke(entity, position)
        }
    }
}
