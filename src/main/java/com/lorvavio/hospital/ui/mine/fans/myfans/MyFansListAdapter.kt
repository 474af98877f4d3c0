/*
 * Binds each FansEntity to an item_fans row, showing its id, username, fan count, date, VIP grade
 * name and phone. Tapping a row opens ChildFansActivity for that fan, with the fan's id and
 * username passed as the "id" and "name" extras.
 */
package com.lorvavio.hospital.ui.mine.fans.myfans

import android.content.Intent
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.FansEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.mine.fans.childfans.ChildFansActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.item_fans.view.*

class MyFansListAdapter : LiteAdapter<FansEntity>(R.layout.item_fans) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.apply {
            logger("")
            tv_id.text = "ID:${entity.id}"

            // The fan count is turned into a string and passed through
            // CommonUtil.judgmentCostValue, and the result is shown in brackets after the
            // username.
            tv_title.text = "${entity.username}(${CommonUtil.judgmentCostValue("${entity.fansCount}")})"
            tv_time.text = entity.insDate
            tv_status.text = entity.vipGradeName
            tvFansCount.text = CommonUtil.judgmentTxtValue(entity.phone)
            // singleClick is set on the whole itemView, so the entire row is the tap target, not
            // one child view.
            singleClick {
                val intent = Intent(context, ChildFansActivity::class.java)
                intent.putExtra("id",entity.id)
                intent.putExtra("name",entity.username)
                context.startActivity(intent)
            }
        }
    }
}
