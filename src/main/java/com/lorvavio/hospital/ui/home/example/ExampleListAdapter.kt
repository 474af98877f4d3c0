/*
 * Fills one home_examplelist_item row per ExampleListEntity taken by position from the adapter's
 * datas: Glide loads the entity image with cropCenterToRound into ivIcon, three text views get the
 * title and abstract, and the like and read counts are formatted for display. A click handler set
 * through singleClick opens ExampleDetailActivity for that entity.
 */
package com.lorvavio.hospital.ui.home.example

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.home.example.detail.ExampleDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

class ExampleListAdapter: LiteAdapter<ExampleListEntity>(R.layout.home_examplelist_item) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        // datas is read by the bound position, so it must hold at least position + 1 entries when
        // binding runs.
        val entity = datas[position]
        holder.itemView.run {
            Glide.with(context)
                .load(entity.img)
                .cropCenterToRound()
                .into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName)!!.run {
                text = entity.title
            }
            findViewById<TextView>(R.id.tvIntro)!!.run {
                text = entity.abstractText
            }
            findViewById<TextView>(R.id.tvLikeNum)!!.run {
                // Both counts are turned into strings and passed through
                // CommonUtil.judgmentCostValue before they are shown.
                text = CommonUtil.judgmentCostValue(entity.likeNum.toString())
            }
            findViewById<TextView>(R.id.tvLookNum)!!.run {
                text = CommonUtil.judgmentCostValue(entity.readNum.toString())
            }
            singleClick {
                val intent = Intent(context, ExampleDetailActivity::class.java)
                    // The detail screen gets the entity id under the extra key "id".
                    intent.putExtra("id",entity.id )
                context.startActivity(intent)
            }
        }
    }
}
