/*
 * Binds question entries into expandable rows; the title's selected state decides whether the note
 * below it shows, starting from the item's isSelect flag and flipping on each title tap.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.util.Log
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.item_commonproblem.view.*

class CommonProblemListAdapter : LiteAdapter<CommonProblemEntity>(R.layout.item_commonproblem) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            logger("")
            tvTitle.text = item.mark
            tv_rulesofuses.text = item.note

            // Any nonzero isSelect counts as expanded and only 0 starts the row collapsed, so
            // isSelect=2 opens it.
            var isSelect = !(item.isSelect==0)
            tvTitle.isSelected = isSelect

            //根据返回的值，设置查看详情是否展开
            if (!tvTitle.isSelected) {
                tv_rulesofuses.visibility = View.GONE
            } else {
                tv_rulesofuses.visibility = View.VISIBLE
            }


            // The tap changes only the view state, not item.isSelect, so a row rebound after
            // scrolling goes back to its item's flag.
            tvTitle.onclick {
                if(tvTitle.isSelected){
                    Log.d("rl_rulesofuse","GONE")
                    tv_rulesofuses.visibility=View.GONE
                    tvTitle.isSelected = false

                }else{
                    Log.d("rl_rulesofuse","VISIBLE")
                    tv_rulesofuses.visibility=View.VISIBLE
                    tvTitle.isSelected = true

                }
            }

        }
    }
}
