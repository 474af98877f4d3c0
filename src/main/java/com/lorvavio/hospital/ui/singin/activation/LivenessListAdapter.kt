/*
 * Binds LivenessListBean items from the inherited datas list into item_sign_active rows, showing a
 * label for the type, the creation time and the face value.
 */
package com.lorvavio.hospital.ui.singin.activation

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.singin.LivenessListBean
import com.pridanix.ktea.base.LiteAdapter

import kotlinx.android.synthetic.main.item_sign_active.view.*

class LivenessListAdapter : LiteAdapter<LivenessListBean>(R.layout.item_sign_active) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val bean = datas[position]
        holder.itemView.apply {

            // bean.type must not be null, or binding throws.
            tvTitle.text = getTypeValue(bean.type!!)
            tvDate.text = bean.createTime
            tvActiveCount.text = "${if (bean.type == 3) "+ " else "+ "}${bean.faceValue.toString()}"
        }
    }

    // Maps type codes 1 to 3 to display labels, and any other code gives an empty string.
    fun getTypeValue(type: Int): String {
        var value = ""
        when (type) {
            1 -> value = "签到"
            2 -> value = "推荐"
            3 -> value = "消费"
        }
        return value
    }

}
