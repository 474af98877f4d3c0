/*
 * Binds knowledge article rows with the title, the author username, the update date and a rounded
 * image. Tapping a row opens KnowledgeDetailActivity with the article id under "id" and the
 * specialist id under "id2".
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeKnowledgeEntity
import com.lorvavio.hospital.ui.home.detail.KnowledgeDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

class DetailKnowledgeAdapter: LiteAdapter<HomeKnowledgeEntity>(R.layout.home_news_item)  {
    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder.itemView){
            val data = datas[position]
            // Each !! lookup throws if home_news_item has no view with that id.
            val tvTitle = findViewById<TextView>(R.id.tvTitle)!!
            tvTitle.text = data.articleTitle
            Glide.with(context).load(data.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            val tvFrom = findViewById<TextView>(R.id.tvFrom)!!
            tvFrom.text = data.username
            val tvTime = findViewById<TextView>(R.id.tvTime)!!
            tvTime.text = data.updDate
            singleClick {
                context.startActivity(Intent(context,KnowledgeDetailActivity::class.java).apply {
                    // The template turns articleId into a String extra, so the detail screen must
                    // read "id" as a String, while "id2" keeps the type of specialistId.
                    putExtra("id","${data.articleId}")
                    putExtra("id2",data.specialistId)
                })
            }
        }
    }
}
