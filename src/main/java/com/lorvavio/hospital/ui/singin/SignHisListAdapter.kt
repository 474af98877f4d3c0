/*
 * Fills each item_my_sign row from the SignHisBean at that position in datas, labelling giftType
 * through getTypeValue and showing faceValue as text.
 */
package com.lorvavio.hospital.ui.singin

import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_my_sign.view.*

class SignHisListAdapter : LiteAdapter<SignHisBean>(R.layout.item_my_sign) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        with(holder.itemView) {
            tvType.text = getTypeValue(item.giftType)
            // only the date part of the timestamp is shown
            tvTime.text = item.createTime.substring(0, 10)
            tvCount.text = item.faceValue.toString()
        }
    }

    fun getTypeValue(type: Int): String {
        return when (type) {
            1 -> "礼品券"
            2 -> "活跃度"
            else -> ""
        }
    }
}
