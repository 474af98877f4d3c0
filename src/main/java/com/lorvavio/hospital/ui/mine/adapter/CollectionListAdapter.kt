/*
 * Binds saved-article entries into rows with a round-cropped image, the title and the saved time,
 * and makes each row open ExpertTalkDetailActivity for its article.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.content.Intent
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.CollectionEntity
import com.lorvavio.hospital.ui.home.detail.ExpertTalkDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.item_collection.view.*

class CollectionListAdapter : LiteAdapter<CollectionEntity>(R.layout.item_collection) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {

            // The Glide request goes through cropCenterToRound before into() sends it to the
            // portrait view.
            cropCenterToRound(Glide.with(context).load(item.img))
                    .into(iv_collection_portrait)
            tv_collection_Title.text = item.articleTitle
            tv_collection_time.text = "收藏于：${item.insDate}"
            // The click handler is set on the whole row view, the apply receiver, and it captures
            // this bind's item, so a recycled row opens whichever article it was last bound to.
            singleClick {
                Intent(context, ExpertTalkDetailActivity::class.java).apply {
                    ViseLog.d("articleId="+item.articleId+"   specialistId="+item.specialistId)
                    // The extras use the keys "id" for articleId and "id2" for specialistId, so
                    // any reader of this intent must use those keys.
                    putExtra("id",item.articleId)
                    putExtra("id2",item.specialistId)
                    context.startActivity(this)
                }
            }
        }
    }
}
