/*
 * Binds service search results into list rows showing a round icon, title, location and insertion
 * date, and opens a web page activity on tap. The click sends the row's id together with a fixed
 * type extra of "service_detail".
 */
package com.lorvavio.hospital.search.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.GlobalSearchEntity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

class SearchServiceListAdapter : LiteAdapter<GlobalSearchEntity.ServiceDTOSBean>(R.layout.item_search_service) {

    var isFree = 1

    override fun onBindViewHolder(holder: VH, position: Int) {
        val bean = datas[position]
        holder.itemView.apply {
            Glide.with(context).load(bean.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvTitle).text = bean.title
            findViewById<TextView>(R.id.tvAddress).text = bean.location
            findViewById<TextView>(R.id.tvTime).text = bean.insDate

            // The click handler is set on the whole row view, so a tap anywhere in the row starts
            // the activity.
            singleClick {
                val intent = Intent()
                intent.setClass(context, AnotherWebActivity::class.java)
                intent.putExtra("type", "service_detail")
                intent.putExtra("id", bean.id)
                context.startActivity(intent)
            }
        }

    }


}
