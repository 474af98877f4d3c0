/*
 * Fills each row of the nearby-activity list from a HomeActiveEntity with a rounded,
 * center-cropped image and the title, location and fee text. Tapping a row opens
 * AnotherWebActivity with the extra type set to "activity_detail" and the activity's id, so that
 * screen receives both extras.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeActiveEntity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

//附近活动
class ActiveAdapter : LiteAdapter<HomeActiveEntity>(R.layout.home_active_item) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder.itemView){
            val data = datas[position]
            // The string template always hands Glide a String rather than the raw field, and the
            // activity placeholder shows until the load finishes.
            Glide.with(context).load("${data.img}").placeholder(R.mipmap.placeholder_activity)
                .cropCenterToRound().into(findViewById<ImageView>(R.id.iv))
            val tvTitle = findViewById<TextView>(R.id.tvTitle)!!
            tvTitle.text = data.title
            val tvName = findViewById<TextView>(R.id.tvName)!!
            tvName.text = data.location
            val tvPrice = findViewById<TextView>(R.id.tvPrice)!!
            tvPrice.text = data.feeStr
            // The handler is set on the whole row view and captures the data bound at this
            // position.
            singleClick {
                Intent().apply {
                    setClass(context, AnotherWebActivity::class.java)
                    putExtra("type","activity_detail")
                    putExtra("id",data.id)
                    context.startActivity(this)
                }
            }
        }
    }
}
