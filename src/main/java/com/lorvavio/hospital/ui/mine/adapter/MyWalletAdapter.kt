/*
 * Shows recharge packages as gold and price tiles with single selection. The selected tile gets
 * white text on a filled blue circle, and the others get blue text on a blue outline. A click
 * clears every item's flag, marks the tapped one, rebinds the whole list and reports the position
 * to itemListener.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.MyWalletEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.item_wallet_list.view.*

/**
 *Describe:  钱包充值
 */
class MyWalletAdapter : LiteAdapter<MyWalletEntity>(R.layout.item_wallet_list) {

    // Receives the adapter position of the tile just selected. While it is null, clicks only
    // change the selection.
    var itemListener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.run {
            tv_gold.text = item.gold.toInt().toString() + "金币"
            tv_money.text = item.price.toInt().toString() + "元"
            if (item?.isSelected == true) {
                tv_gold.setTextColor(resources.getColor(R.color.white))
                tv_money.setTextColor(resources.getColor(R.color.white))
                ll_bg.setBackgroundResource(R.drawable.shape_circle_blue)
            } else {
                tv_gold.setTextColor(resources.getColor(R.color.bg_blue))
                tv_money.setTextColor(resources.getColor(R.color.bg_blue))
                ll_bg.setBackgroundResource(R.drawable.shape_circle_stroke_blue)
            }
            onclick {
                // Clearing every flag before setting one keeps at most one package selected.
                datas.forEach {
                    it.isSelected = false
                }
                datas[position].isSelected = true
                notifyDataSetChanged()
                itemListener?.invoke(position)
            }
        }
    }

}
