/*
 * Binds withdrawal records into list rows with a status label, the amount, the time and a total
 * line, and turns the numeric status into text with an Int extension.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.wallet.WithdrawListEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import kotlinx.android.synthetic.main.item_billlist.view.*

class BillListAdapter : LiteAdapter<WithdrawListEntity>(R.layout.item_billlist) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            logger("")
            tv_title.text = item.drawStatus.getDrawStatus()
            tv_money.text = item.drawMoney
            tv_time.text = item.addTime
            // The total line also uses drawMoney, so it shows the same value as tv_money.
            tv_allmoney.text = String.format("提现总额:%s", item.drawMoney)
        }
    }

    // Codes 1 to 5 map to fixed labels; any other value, such as 0 or 6, falls to the else
    // branch's unknown-status text.
    fun Int.getDrawStatus() = when (this) {
        1 -> "申请中"
        2 -> "已完成"
        3 -> "已驳回"
        4 -> "已取消"
        5 -> "已失败"
        else -> "未知状态"
    }


}
