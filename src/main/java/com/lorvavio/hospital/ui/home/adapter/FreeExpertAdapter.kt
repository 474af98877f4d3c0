/*
 * Binds the free consultation expert list, capped at nine rows: avatar, specialty labels, name,
 * position, consultation count and positive rate. A tap opens ExpertDetailActivity with the expert
 * id and isFree fixed at 0.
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
import kotlinx.android.synthetic.main.home_free_expert_item1.view.*

/**
 *Description:免费咨询专家列表界面适配器
 */
class FreeExpertAdapter : LiteAdapter<HomeExpertEntity>(R.layout.home_free_expert_item1) {

    // With 12 experts this shows 9 rows and with 5 experts it shows 5, so the positions passed to
    // onBindViewHolder stay below datas.size.
    override fun getItemCount(): Int {
        return Math.min(datas.size, 9)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        var entity: HomeExpertEntity = datas[position]
        with(holder.itemView) {
            Glide.with(this.context).load(entity.img).placeholder(R.mipmap.placeholder_expert).cropCenterToRound().into(ivIcon)
            var key = entity.field
            // The comma-separated field becomes one label per entry; for example, "A,B" gives two
            // labels.
            var keys = key.split(",")
            labels.setLabels(keys)
            tvName.text = entity.username
            tvJob.text = entity.position
            tvConsultCount.text = "咨询人数${entity.adviceCount}"
            tvHaoPing.text = "好评率${entity.positiveRate}"

            singleClick {
                val intent = Intent(context, ExpertDetailActivity::class.java)
                intent.putExtra("id",entity.id)
                intent.putExtra("isFree",0)
                context.startActivity(intent)
            }
        }

    }
}
