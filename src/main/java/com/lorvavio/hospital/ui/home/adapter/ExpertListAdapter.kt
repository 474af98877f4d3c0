/*
 * Binds each expert in the expert hall list to a row with a round avatar, name, level label plus
 * position, city and booking status. getExpertLevel turns the numeric level code into the label
 * that onBindViewHolder shows. Tapping a row opens ExpertDetailActivity with the expert id and
 * this adapter's isFree value, which defaults to 1 and can be set by the caller.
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
import kotlinx.android.synthetic.main.home_expertlist_item.view.*

/**
 *Description:专家大厅---专家列表适配器
 */
class ExpertListAdapter : LiteAdapter<HomeExpertEntity>(R.layout.home_expertlist_item) {
    /**
     * 是否获取免费咨询专家
     */
    var isFree: Int = 1

    override fun onBindViewHolder(holder: VH, position: Int) {
        var entity: HomeExpertEntity = datas[position]
        with(holder.itemView) {

            Glide.with(this.context).load(entity.img).cropCenterToRound().into(ivIcon)
            tvName.text = entity.username
            // With lev 20 and position X this reads "资深专家    X"; an unmapped code shows "未知专家".
            tvIntro.text = "${getExpertLevel(entity.lev)}专家    ${entity.position}"
            tvLocation.text = entity.city
            tvStatus.text = if (entity.isAppointment == 1) "可预约" else "已约满"
            // Selected only when the label is 已约满, which happens whenever isAppointment is
            // anything other than 1.
            tvStatus.isSelected = tvStatus.text.toString().trim() == "已约满"
            singleClick {
                val intent = Intent(context, ExpertDetailActivity::class.java)
                intent.putExtra("id",entity.id)
                intent.putExtra("isFree",isFree)
                context.startActivity(intent)
            }
        }
    }

    // Maps the four level codes 10, 20, 30 and 40 to their labels; every other value, including 0,
    // falls to 未知.
    fun getExpertLevel(key: Int): String {
        return when (key) {
            10 -> {
                "金牌"
            }
            20 -> {
                "资深"
            }
            30 -> {
                "高级"
            }
            40 -> {
                "特约"
            }
            else -> "未知"
        }
    }

}
