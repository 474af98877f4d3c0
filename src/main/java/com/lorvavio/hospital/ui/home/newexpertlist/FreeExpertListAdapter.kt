/*
 * Binds each HomeExpertEntity to a list row. The row shows a round-cropped avatar, the expert's
 * name, city and position, and the consult-count and positive-rate labels. Tapping anywhere on the
 * row opens ExpertDetailActivity for that expert.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.annotation.SuppressLint
import android.content.Intent
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.home_free_expert_item2.view.*

class FreeExpertListAdapter :
    LiteAdapter<HomeExpertEntity>(R.layout.home_free_expert_item2) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            // The placeholder is shown while the image loads. cropCenterToRound gives the avatar
            // its round shape before it goes into ivIcon.
            Glide.with(context)
                .load(item.img)
                .placeholder(R.mipmap.placeholder_expert)
                .cropCenterToRound()
                .into(ivIcon)
            tvName.text = item.username
            tvAddress.text = item.city
            tvJob.text = item.position
            // The labels are joined directly to the values with no separator. For example, an
            // adviceCount of 12 is shown right after the label text.
            tvConsultCount.text = "咨询人数"+item.adviceCount
            tvHaoPing.text = "好评率"+item.positiveRate
            // The click handler is set on the whole row view, not on one child view.
            singleClick {
                val intent = Intent(context, ExpertDetailActivity::class.java)
                intent.putExtra("id", item.id)
                // Passes the expert id and an isFree value of 0 to the detail screen as extras.
                intent.putExtra("isFree",0)
                context.startActivity(intent)
            }

        }
    }
}
