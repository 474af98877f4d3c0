/*
 * Binds the expert-talk list: each row shows the item's image cropped to a circle, its article
 * title and its date, and tapping the row opens ExpertTalkDetailActivity for that article.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.ui.home.detail.ExpertTalkDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToCircle
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.detail_expert_talk_item.view.*

/**
 * 专家说列表 适配器
 */
class DetailTalkListAdapter : LiteAdapter<HomeExpertTalkEntity>(R.layout.detail_expert_talk_item) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        val view = holder.itemView
        Glide.with(view.context)
                .load(entity.img)
                .cropCenterToCircle()
                .into(view.ivIcon)
        view.tvTitle.text = entity.articleTitle
        view.tvTime.text = entity.insDate
        // The detail screen receives the article as "id" and the specialist as "id2"; the listener
        // is set again on each bind so it always uses this row's entity.
        view.singleClick {
            val intent = Intent(view.context, ExpertTalkDetailActivity::class.java)
            intent.putExtra("id", entity.articleId)
            intent.putExtra("id2", entity.specialistId)
            view.context.startActivity(intent)
        }
    }
}
