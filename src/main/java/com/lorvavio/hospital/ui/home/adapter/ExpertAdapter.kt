/*
 * Binds the home page's expert strip, showing at most nine experts. Each has a rounded image with
 * a placeholder while loading, plus a name and position, and tapping one opens
 * ExpertDetailActivity.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.home_expert_item.view.*

/**
 * 首页的专家栏 适配器
 */
class ExpertAdapter : LiteAdapter<HomeExpertEntity>(R.layout.home_expert_item) {

    // Caps the row count at nine. For example, 12 experts show only the first 9, while 4 show all
    // 4, so onBindViewHolder only sees positions below this count.
    override fun getItemCount(): Int {
        return if (datas.size < 9) {
            datas.size
        } else {
            9
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        val view = holder.itemView
        Glide.with(view.context)
                .load(entity.img)
                .placeholder(R.mipmap.placeholder_expert)
                .cropCenterToRound()
                .into(view.ivIcon)
        view.tvName.text = entity.username
        view.tvIntro.text = entity.position
        view.singleClick {
            val intent = Intent(view.context, ExpertDetailActivity::class.java)
            intent.putExtra("id", entity.id)
            // isFree is always sent as 1 from this list, alongside the expert's id.
            intent.putExtra("isFree", 1)
            view.context.startActivity(intent)
        }
    }


}
