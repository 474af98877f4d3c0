/*
 * Binds expert articles for the 专家说 section: a title with its type in brackets, read and like
 * counts, the abstract and the update date, each passed through CommonUtil first. A tap raises the
 * shown read count by one, then opens ExpertTalkDetailActivity with the article id under "id" and
 * the specialist id under "id2".
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.home.detail.ExpertTalkDetailActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.home_talk_list_item.view.*

/**
 *Description:专家说---专家说适配器
 */
class ExpertTalkAdapter : LiteAdapter<HomeExpertTalkEntity>(R.layout.home_talk_list_item) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder.itemView) {
            var entity = datas[position]
            tvTitle.text = "【${entity.type}】 ${entity.articleTitle}"
            tvReadNum.text = CommonUtil.judgmentCostValue(entity.readNum)
            tvDescribe.text = CommonUtil.judgmentTxtValue(entity.articleAbstract)
            tvDate.text = CommonUtil.judgmentTxtValue(entity.updDate)
            tvLikeNum.text = CommonUtil.judgmentCostValue(entity.likeNum)

            singleClick {
                // The count is incremented in the entity itself, so the new value survives a
                // rebind of this row; the value returned by judgmentCostValue must be a decimal
                // integer for parseInt.
                entity.readNum = (Integer.parseInt(CommonUtil.judgmentCostValue(entity.readNum)) + 1).toString()
                tvReadNum.text = CommonUtil.judgmentCostValue(entity.readNum)
                val intent = Intent(context, ExpertTalkDetailActivity::class.java)
                ViseLog.d("articleId="+entity.articleId+"   specialistId="+entity.specialistId+"    position="+position)
                intent.putExtra("id",entity.articleId)
                intent.putExtra("id2",entity.specialistId)
                context.startActivity(intent)
            }
        }
    }
}
