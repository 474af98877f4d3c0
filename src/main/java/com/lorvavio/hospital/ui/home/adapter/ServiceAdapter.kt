/*
 * Binds each service activity to a row with an image, title, location and fee text. Tapping the
 * row opens AnotherWebActivity with the "service_detail" type and that service's id.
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
import com.pridanix.ktea.common.toRound
import com.pridanix.ktea.ktExtends.singleClick

class ServiceAdapter : LiteAdapter<HomeActiveEntity>(R.layout.home_service_item){
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.run {
            // The image is loaded from a string template of img and cropped round, and the
            // placeholder drawable shows while it loads.
            Glide.with(context).load("${item.img}").placeholder(R.mipmap.placeholder_activity).toRound().into(findViewById<ImageView>(R.id.iv))
            findViewById<TextView>(R.id.tvTitle)!!.text = item.title
            findViewById<TextView>(R.id.tvName)!!.text = item.location
            findViewById<TextView>(R.id.tvPrice)!!.text = item.feeStr
            singleClick {
                Intent().apply {
                    setClass(context,AnotherWebActivity::class.java)
                    // The intent carries "service_detail" under "type" and the service id under
                    // "id". It is started inside apply, only after both extras are set.
                    putExtra("type","service_detail")
                    putExtra("id",item.id)
                    context.startActivity(this)
                }
            }
        }
    }
}
