/*
 * Draws a bill-detail progress timeline in which each row's look depends only on its position, not
 * on its data item: rows 0 and 1 are marked done in blue, and row 2 is pending in gray.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.graphics.Color
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.MyBillDetailsEntity
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_mybilldetails.view.*

class MyBillDetailsAdapter : LiteAdapter<MyBillDetailsEntity>(R.layout.item_mybilldetails) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.apply {
            // Row 0 makes its top connector transparent, so the line starts at the first dot.
            if(position==0){
                view_top_line.setBackgroundColor(Color.TRANSPARENT)
                iv_expres_spot.setBackgroundResource(R.mipmap.bill_detail_yes)
                view_bottom_line.setBackgroundColor(Color.parseColor("#477EE7"))
                tv_express_text.setTextColor(Color.parseColor("#477EE7"))

            }else if(position==1) {
                view_top_line.setBackgroundColor(Color.parseColor("#477EE7"))
                view_bottom_line.setBackgroundColor(Color.parseColor("#477EE7"))
                iv_expres_spot.setBackgroundResource(R.mipmap.bill_detail_yes)
                tv_express_text.setTextColor(Color.parseColor("#477EE7"))

            }else if(position==2) {
                view_top_line.setBackgroundColor(Color.parseColor("#999999"))
                view_bottom_line.setBackgroundColor(Color.TRANSPARENT)
                iv_expres_spot.setBackgroundResource(R.mipmap.bill_detail_none)
                tv_express_text.setTextColor(Color.parseColor("#333333"))

            }
        }
    }
}
