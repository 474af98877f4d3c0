/*
 * Binds expert articles for the expert list screen the same way as ExpertTalkAdapter, but each row
 * also shows the author's circular avatar and name with position, and labels the counts with 阅读
 * and 点赞. Tapping works the same way: the read count rises by one locally, then
 * ExpertTalkDetailActivity opens with "id" and "id2".
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.home.detail.ExpertTalkDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.toCircle
import com.pridanix.ktea.ktExtends.singleClick
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.home_talk_item.view.*

/**
 *Description:专家说适配器---专家列表界面
 */
class ExpertTalkListAdapter : LiteAdapter<HomeExpertTalkEntity>(R.layout.home_talk_item) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        var entity = datas[position]
        with(holder.itemView) {
            // The app logo shows while the avatar loads.
            Glide.with(this.context).load(entity.img).placeholder(R.mipmap.app_logo).toCircle().into(iv)
            tvTitle.text = "【${entity.type}】 ${entity.articleTitle}"
            tvNameAndIntro.text = "${CommonUtil.judgmentCostValue(entity.username)}    ${entity.position}"
            tvReadNum.text = "阅读${CommonUtil.judgmentCostValue(entity.readNum)}"
            tvLikeNum.text = "点赞${CommonUtil.judgmentCostValue(entity.likeNum)}"
            singleClick {
                // Stored back in the entity so a rebind keeps the new count; a read count of 41
                // becomes 42, and the row reads 阅读42 before the detail screen opens.
                entity.readNum = (Integer.parseInt(CommonUtil.judgmentCostValue(entity.readNum)) + 1).toString()
                tvReadNum.text = "阅读${CommonUtil.judgmentCostValue(entity.readNum)}"
                val intent = Intent(context, ExpertTalkDetailActivity::class.java)
                ViseLog.d("articleId="+entity.articleId+"   specialistId="+entity.specialistId+"    position="+position)
                intent.putExtra("id",entity.articleId)
                intent.putExtra("id2",entity.specialistId)
                context.startActivity(intent)
            }
        }
    }
}
