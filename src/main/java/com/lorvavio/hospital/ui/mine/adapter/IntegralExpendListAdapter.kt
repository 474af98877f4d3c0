/*
 * Binds points-spending entries into item_integral rows, copying name, time and point directly
 * into the type, date and value views; the income adapter uses the same layout and bindings.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.IntegralExpendEntity
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_integral.view.*

class IntegralExpendListAdapter : LiteAdapter<IntegralExpendEntity>(R.layout.item_integral) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item=datas[position]
        holder.itemView.apply {
            tv_integralType.text = item.name
            tv_integralDate.text = item.time
            tv_integralValue.text = item.point
        }
    }
}
