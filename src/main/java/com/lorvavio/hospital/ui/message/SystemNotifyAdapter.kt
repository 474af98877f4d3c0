/*
 * Binds system notices into rows that show the body, the sender title and the date, and tapping a
 * row opens MessageDetailActivity for that notice.
 */
package com.lorvavio.hospital.ui.message

import android.content.Intent
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.SystemNotifyEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

class SystemNotifyAdapter: LiteAdapter<SystemNotifyEntity>(R.layout.message_system_notify_item){
    override fun onBindViewHolder(holder: VH, position: Int) {
        val view = holder.itemView
        // datas is the list that MessageFragment replaces through update(). The row's entry is
        // captured here, so a click opens the notice that was bound last.
        val data = datas[position]
        view.findViewById<TextView>(R.id.tvTitle).text = data.messageBody
        view.findViewById<TextView>(R.id.tvFrom).text = "来自:    "+data.messageTitle
        view.findViewById<TextView>(R.id.tvDateTime).text = data.insDate
        view singleClick {
            val intent = Intent(view.context,MessageDetailActivity::class.java)
            intent.putExtra("id",data.messageId)
            intent.putExtra("title","系统通知详情")
            view.context.startActivity(intent)
        }
    }
}
