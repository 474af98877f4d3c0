/*
 * Binds each reservation row and opens its detail screen on tap. The row shows the order id as its
 * title, the expert and time with fixed prefixes, and a status label picked from orderStatus. The
 * tap passes the id and status on to MyReserveDetailActivity.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.content.Intent
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ReserveEntity
import com.lorvavio.hospital.ui.mine.myreserve.MyReserveDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.onclick

class MyReserveListAdapter : LiteAdapter<ReserveEntity>(R.layout.item_reserve) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position] as ReserveEntity
        val itemView = holder.itemView
        logger("")
        itemView.findViewById<TextView>(R.id.tv_title)!!.text = entity.orderId
        itemView.findViewById<TextView>(R.id.tv_name)!!.text = "预约专家："+entity.expertInfo
        itemView.findViewById<TextView>(R.id.tv_time)!!.text = "预约时间：" + entity.addTime
        // Statuses 0 to 5 map to the cancelled, unreviewed, unpaid, paid, completed and invoiced
        // labels, all in the same text_gray1 colour; for example, 3 shows the paid label. Any
        // other value sets nothing, so a recycled row keeps its previous status text and colour.
        if (entity.orderStatus==0){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "已取消"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }else if (entity.orderStatus==1){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "未审核"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }else if (entity.orderStatus==2){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "未支付"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }else if (entity.orderStatus==3){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "已支付"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }else if (entity.orderStatus==4){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "已完成"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }else if (entity.orderStatus==5){
            itemView.findViewById<TextView>(R.id.tv_status)!!.text = "已开发票"
            itemView.findViewById<TextView>(R.id.tv_status)!!.setTextColor(itemView.resources.getColor(R.color.text_gray1))
        }

        // The intent is started from the row's own context, with the order id under "id" and the
        // numeric status under "state".
        itemView.onclick {
            val intent = Intent(itemView.context, MyReserveDetailActivity::class.java)
            intent.putExtra("id", entity.orderId)
            intent.putExtra("state", entity.orderStatus)
            itemView.context.startActivity(intent)
        }
    }
}
