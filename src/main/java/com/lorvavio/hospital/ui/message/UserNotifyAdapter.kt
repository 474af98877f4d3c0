/*
 * Fills each list row with a notification entity's body, sender title and insertion date, and
 * opens MessageDetailActivity for that notification when the row is tapped.
 */
package com.lorvavio.hospital.ui.message

import android.content.Intent
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.UserNotifyEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

class UserNotifyAdapter : LiteAdapter<UserNotifyEntity>(R.layout.message_user_notify_item) {


    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTitle).text = entity.messageBody
            findViewById<TextView>(R.id.tvFrom).text = "来自:    ${entity.messageTitle}"
            findViewById<TextView>(R.id.tvDateTime).text = entity.insDate
            // The click handler covers the whole row and passes the message id under "id" and a
            // fixed heading under "title".
            singleClick {
                Intent(context, MessageDetailActivity::class.java).apply {
                    putExtra("id", entity.messageId)
                    putExtra("title","官方通知详情")
                }.run(context::startActivity)
            }
        }
    }


}
