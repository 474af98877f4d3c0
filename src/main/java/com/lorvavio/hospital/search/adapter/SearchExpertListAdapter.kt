/*
 * Binds expert search results into list rows and opens the expert detail screen on tap. Each row
 * loads the avatar as a round image, turns the comma-separated field string into labels, and fills
 * in name, position, city and counts. The click passes the bean's id and the adapter's isFree
 * value.
 */
package com.lorvavio.hospital.search.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.donkingliang.labels.LabelsView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.GlobalSearchEntity
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

class SearchExpertListAdapter : LiteAdapter<GlobalSearchEntity.SpecialistDOSBean>(R.layout.item_search_expert) {


    override fun onBindViewHolder(holder: VH, position: Int) {
        var bean = datas[position]
        holder.itemView.apply {
            Glide.with(context).load(bean.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName).text = bean.username
            // Splitting on commas gives one label per entry, so "a,b" yields two labels; an empty
            // field still yields one empty label.
            val label = bean.field.split(",")
            findViewById<LabelsView>(R.id.labels).setLabels(label)
            findViewById<TextView>(R.id.tvName).text =bean.username
            findViewById<TextView>(R.id.tvJob).text =bean.position
            findViewById<TextView>(R.id.tvAddress).text =bean.city
            findViewById<TextView>(R.id.tvConsultCount).text = "${bean.adviceCount}人已咨询"
            findViewById<TextView>(R.id.tvHaoPing).text = "好评率${bean.positiveRate}"
            singleClick {
                val intent = Intent(context, ExpertDetailActivity::class.java)
                intent.putExtra("id", bean.id)
                // isFree is read when the tap happens, so a value set after binding still applies.
                intent.putExtra("isFree", isFree)
                context.startActivity(intent)
            }
        }

    }


    var isFree= 1
    /**
     * Only levels 10, 20, 30 and 40 have names; any other level falls back to the unknown text.
     */
    fun getExpertLevel(lev: Int): String {
        return when (lev) {
            10 -> "金牌"
            20 -> "资深"
            30 -> "高级"
            40 -> "特约"
            else -> {
                "未知"
            }
        }
    }

}
