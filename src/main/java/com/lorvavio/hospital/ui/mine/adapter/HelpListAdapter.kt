/*
 * Binds help entries into rows, putting the question in tvTitle and the answer in tv_rulesofuses;
 * it sets no visibility or click handling, so the layout's defaults decide what shows.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HelpEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import kotlinx.android.synthetic.main.item_help.view.*

class HelpListAdapter : LiteAdapter<HelpEntity>(R.layout.item_help) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            logger("")
            tvTitle.text = item.question
            tv_rulesofuses.text = item.answer
        }
    }
}
