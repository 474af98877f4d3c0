/*
 * Binds each FansEntity to an item_fans_child row: its id with an "ID:" prefix, user name, insert
 * date, VIP grade name, and a fan count formatted by CommonUtil.judgmentCostValue.
 */
package com.lorvavio.hospital.ui.mine.fans.childfans

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.FansEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import kotlinx.android.synthetic.main.item_fans_child.view.*

class MyChildFansListAdapter : LiteAdapter<FansEntity>(R.layout.item_fans_child) {
    override fun onBindViewHolder(holder: LiteAdapter.VH, position: Int) {
        val data = datas[position]
        holder.itemView.run {
            logger("")
            tv_id.text = "ID:${data.id}"
            tv_title.text = data.username
            tv_time.text = data.insDate
            tv_status.text = data.vipGradeName
            // A null count becomes the text "null" before it is formatted.
            tvFansCount.text = CommonUtil.judgmentCostValue(data.fansCount.toString())
        }
    }
}
