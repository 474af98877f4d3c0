/*
 * Binds each present row: giver name, content, time and amount come straight from the entity, with
 * fixed prefixes added to the time and the price.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.PresentEntity
import com.pridanix.ktea.base.LiteAdapter

class MyPresentListAdapter : LiteAdapter<PresentEntity>(R.layout.item_present) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position] as PresentEntity
        val itemView = holder.itemView

        // A null or empty specialistName shows the fallback label instead of a blank field.
        itemView.findViewById<TextView>(R.id.tv_presentName)!!.text = if(entity.specialistName.isNullOrEmpty()){
            "未知"
        }else{
            entity.specialistName
        }
        itemView.findViewById<TextView>(R.id.tv_present_medal)!!.text = entity.content
        itemView.findViewById<TextView>(R.id.tv_presentTime)!!.text = "赠送时间:${entity.insDate}"
        itemView.findViewById<TextView>(R.id.tv_presentPrice)!!.text = "￥${entity.money}"

    }
}
