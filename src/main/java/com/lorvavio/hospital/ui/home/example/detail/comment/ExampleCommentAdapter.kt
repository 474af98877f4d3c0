/*
 * Binds each comment entity to a detail_message_item row. Glide loads the avatar as a circle with
 * a placeholder, and the name, time and content are copied into text views.
 */
package com.lorvavio.hospital.ui.home.example.detail.comment

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.example.detail.ExampleCommentEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToCircle

/**
 * 评论消息内容的列表
 */
class ExampleCommentAdapter : LiteAdapter<ExampleCommentEntity>(R.layout.detail_message_item) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.apply {
            // The placeholder stays visible until Glide delivers the circular avatar.
            Glide.with(context)
                .load(entity.userImg)
                .placeholder(R.mipmap.placeholder_expert)
                .cropCenterToCircle()
                .into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName)!!.text = entity.userName
            findViewById<TextView>(R.id.tvTime)!!.text = entity.createTime
            findViewById<TextView>(R.id.tvMessage)!!.text = entity.content
        }
    }
}
