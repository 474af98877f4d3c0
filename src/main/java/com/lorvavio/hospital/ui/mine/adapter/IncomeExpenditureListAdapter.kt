/*
 * Binds wallet records into rows with a description, a signed amount, the time and the balance,
 * choosing the sign and color from the InOrOut direction flag.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.wallet.UserRecordListEntity
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_incomeexpenditurelist1.view.*

class IncomeExpenditureListAdapter : LiteAdapter<UserRecordListEntity>(R.layout.item_incomeexpenditurelist1) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item=datas[position]
        holder.itemView.apply {
            tv_title.text=item.Description
//            inOrOut = 0 out
            if (item.InOrOut == 0) {
                tv_money.setTextColor(resources.getColor(R.color.text_gray44))
                tv_money.text = "-" + item.Money.toString()
            } else if (item.InOrOut == 1) {
                tv_money.setTextColor(resources.getColor(R.color.text_red))
                tv_money.text = "+" + item.Money.toString()
            }
            tv_time.text=item.AddTime
            tv_allmoney.text=String.format("余额:%s",item.Balance.toString())
        }

    }
}
