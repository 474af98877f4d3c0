/*
 * Binds each news entry to a row showing its title, rounded image, publisher and time. Tapping the
 * row opens HomeNewsDetailWebActivity, and the only extra this row passes is the entry's id under
 * "id".
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.lorvavio.hospital.ui.home.detail.HomeNewsDetailWebActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

class NewsAdapter : LiteAdapter<HomeNewsEntity>(R.layout.home_news_item){
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.run {
            findViewById<TextView>(R.id.tvTitle)!!.text = item.title
            Glide.with(context).load(item.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvFrom)!!.text = item.insUser
            findViewById<TextView>(R.id.tvTime)!!.text = item.time
            // The click handler is set on the whole row view, so a tap anywhere on the row opens
            // the detail screen for this item.
            singleClick {
                context.startActivity(Intent(context, HomeNewsDetailWebActivity::class.java).apply {
                    putExtra("id", item.id)
                })
            }
        }
    }
}
