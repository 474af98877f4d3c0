/*
 * Fills each row of a followed-experts list from a HomeExpertEntity: a round-cropped avatar via
 * Glide, then name, position and city text. Taps on the follow-status view are passed to the
 * caller's listener, and taps on the rest of the row open the expert detail screen.
 */
package com.lorvavio.hospital.ui.follow

import android.content.Intent

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.follow_expert_item.view.*

class FollowListAdapter : LiteAdapter<HomeExpertEntity>(R.layout.follow_expert_item) {

    // Set by the owning screen; while it is null, taps on the follow-status view do nothing.
    var listener: ((HomeExpertEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.apply {
            Glide.with(context).load(entity.img).cropCenterToRound().into(ivIcon)
            tvName.text = entity.username
            tvIntro.text = entity.position
            tvLocation.text = entity.city
            tvFollowStatus.singleClick {
                listener?.invoke(entity)
            }
            // Opens ExpertDetailActivity with the entity's specialistId, status and showStatus as
            // extras under the keys "id", "status" and "showStatus".
            holder.itemView.singleClick {
                context.startActivity(Intent(context, ExpertDetailActivity::class.java).apply {
                    putExtra("id", entity.specialistId)
                    putExtra("status", entity.status)
                    putExtra("showStatus", entity.showStatus)
                })
            }
        }
    }
}
