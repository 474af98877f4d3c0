/*
 * Binds each knowledge article to a row with a rounded cover image, title, up to three field tags
 * and the author with their position. Tapping the row opens KnowledgeDetailActivity for that
 * article.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeKnowledgeEntity
import com.lorvavio.hospital.ui.home.detail.KnowledgeDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import kotlin.math.min

class KnowledgeAdapter : LiteAdapter<HomeKnowledgeEntity>(R.layout.home_kownledge_item){
    override fun onBindViewHolder(holder: VH, position: Int) {
         val item = datas[position]
        holder.itemView.run {
            Glide.with(context).load(item.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvTitle)!!.text = item.articleTitle
            val filds = listOf<TextView>( findViewById<TextView>(R.id.tvTip),
                findViewById<TextView>(R.id.tvTip2),
                findViewById<TextView>(R.id.tvTip3))
            // Every tag is hidden first because a reused row would otherwise keep the tags of the
            // item it showed before.
            filds.forEach { it.visibility = View.INVISIBLE }
            when {
                // The comma-split parts fill the tags in order, up to three: "a,b" shows tags one
                // and two and leaves the third hidden, and "a,b,c,d" drops "d". An empty field
                // shows no tags.
                item.field.isNotEmpty() -> item.field.split(",").take(min(3,item.field.split(",").size)).forEachIndexed { index, fild ->
                    filds[index].visibility= View.VISIBLE
                    filds[index].text = fild
                }
            }
            findViewById<TextView>(R.id.tvNameAndIntro)!!.text = item.username + "             " + item.position
            singleClick {
                context.startActivity(Intent(context, KnowledgeDetailActivity::class.java).apply {
                    // The article id is sent as a string under "id", and the specialist id is sent
                    // under "id2".
                    putExtra("id", item.articleId.toString())
                    putExtra("id2", item.specialistId)
                })
            }
        }
    }
}
