/*
 * Binds points-income entries into the same item_integral layout as the spending adapter, copying
 * name, time and point directly into the views; point is shown as given, with no sign added.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.IntegralIncomeEntity
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_integral.view.*

class IntegralIncomeListAdapter : LiteAdapter<IntegralIncomeEntity>(R.layout.item_integral) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            tv_integralType.text = item.name
            tv_integralDate.text = item.time
            tv_integralValue.text = item.point
        }

    }
}
