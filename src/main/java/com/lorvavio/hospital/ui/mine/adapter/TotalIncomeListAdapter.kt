/*
 * Inflates item_totalincomelist rows for TotalIncomeEntity items. Binding reads the entity at the
 * position but sets no view fields; it only calls logger inside the item view's scope.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.TotalIncomeEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger

/**
 *Describe: 总收益列表
 */
class TotalIncomeListAdapter : LiteAdapter<TotalIncomeEntity>(R.layout.item_totalincomelist) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.run {
            logger("")
        }
    }
}
