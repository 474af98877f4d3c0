/*
 * Binds each business-opportunity search result into an item_search_business row, showing its
 * image, title, content text and location, and opens AnotherWebActivity when the row is tapped.
 * SearchAllListAdapter feeds it the opportunityDTOS list through update and shows it under the
 * type 2 section.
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

class SearchBusinessListAdapter : LiteAdapter<GlobalSearchEntity.OpportunityDTOSBean>(R.layout.item_search_business) {

    var isFree = 1
    override fun onBindViewHolder(holder: LiteAdapter.VH, position: Int) {
        val bean = datas[position]

        with(holder.itemView) {

            Glide.with(context).load(bean.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName).text = bean.title
            findViewById<TextView>(R.id.tvIntro).text = bean.content
            findViewById<TextView>(R.id.tvAddress).text = bean.location
            // Tapping anywhere on the row starts the web screen with type "business_detail" and
            // this bean's id. The activity list follows the same pattern with "activity_detail".
            singleClick {

                Intent().apply {
                    setClass(context, AnotherWebActivity::class.java)
                    putExtra("type", "business_detail")
                    putExtra("id", bean.id)
                }.let {
                    context.startActivity(it)
                }

            }
        }
    }
}
