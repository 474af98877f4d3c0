/*
 * Binds one FrostResponse row into the item_my_sign layout.
 */
package com.lorvavio.hospital.ui.mine.wallet.diamond

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.wallet.FrostResponse
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_my_sign.view.*

class FreezeHisListAdapter : LiteAdapter<FrostResponse>(R.layout.item_my_sign) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Each row reads its record from datas and shows three fields as text via toString.
        val bean = datas[position]
        holder.itemView.apply {
            tvType.text = bean.frost_money.toString()
            tvTime.text = bean.bonus_type.toString()
            tvCount.text = bean.plan_defrost_time.toString()
        }
    }

}
