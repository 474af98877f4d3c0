/*
 * Binds each coupon row, choosing texts, price, background and status stamp from the coupon
 * entity. isSelect picks one of two looks: zero gives the compact card with the rules row hidden,
 * and any other value gives the full card with the rules row shown and the "_all" backgrounds.
 * Within each look, useStatus 1, 2 and 3 select the unused, used and expired styles. Title and
 * validity are then set for every row, and a tap refreshes the list before handing the coupon to
 * the optional listener.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.CouponEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.onclick

class MyCouponListAdapter :LiteAdapter<CouponEntity>(R.layout.item_mycoupon){
    /**
     * Callback for a tapped coupon; while it is null, a tap still refreshes the list but reports
     * nothing.
     */
    var listener:((CouponEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position] as CouponEntity
        val itemView = holder.itemView

        logger("")
        // flag is true only when isSelect is exactly 0. For example, isSelect 0 leaves
        // tv_rulesofuse unselected and takes the compact branch, while isSelect 1 selects it and
        // takes the full branch.
        val flag = entity.isSelect == 0

        itemView.findViewById<TextView>(R.id.tv_rulesofuse)!!.isSelected = !flag
        // The test reads back the state set on the line above, so the branch choice follows
        // isSelect alone.
        if (!itemView.findViewById<TextView>(R.id.tv_rulesofuse)!!.isSelected) {
            if (entity.useStatus==1){
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "未使用"
                itemView.findViewById<TextView>(R.id.tv_coupon_condition_price)!!.text = entity.coupContent
                // An unused coupon of type 1 shows its remaining balance from userBlanace, and
                // every other type shows userDenomination.
                if (entity.coupType==1){
                    itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userBlanace.toString()
                }else{
                    itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userDenomination.toString()
                }
                // Only types 1, 2 and 3 get a red, green or yellow card; any other type keeps
                // whatever background the recycled row last had.
                if (entity.coupType==1){
                    itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.bg_dialog_coupon_red)
                } else if (entity.coupType==2){
                    itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.bg_dialog_coupon_green)
                }else if (entity.coupType==3){
                    itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.bg_dialog_coupon_yellow)
                }

                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.GONE
            }else if (entity.useStatus==2){
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "已使用"
                itemView.findViewById<TextView>(R.id.tv_coupon_condition_price)!!.text = entity.coupContent
                // A used coupon shows usedDenomination, and the stamp image is switched to
                // coupon_used before it is made visible.
                itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.usedDenomination.toString()
                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.setImageResource(R.mipmap.coupon_used)
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.coupon_user)
            }else if (entity.useStatus==3){
                // An expired coupon shows userDenomination with the outdate stamp. A useStatus
                // other than 1, 2 or 3 matches no branch and leaves these views as last bound.
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "已过期"
                itemView.findViewById<TextView>(R.id.tv_coupon_condition_price)!!.text = entity.coupContent
                itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userDenomination.toString()
                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.setImageResource(R.mipmap.coupon_outdate)
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.coupon_user)
            }
        } else {
            // The second branch also sets the price and the condition text.
            itemView.findViewById<TextView>(R.id.tv_coupon_condition_price)!!.text = entity.coupContent
            // In the full look, an unused coupon gets coupon_not_user_all whatever its type, with
            // the rules row shown and the stamp hidden.
            if (entity.useStatus==1) {
                if (entity.coupType==1){
                    itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userBlanace.toString()
                }else{
                    itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userDenomination.toString()
                }
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "未使用"
                itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.coupon_not_user_all)
                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.GONE
            } else if (entity.useStatus==2){
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "已使用"
                itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.usedDenomination.toString()
                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.setImageResource(R.mipmap.coupon_used)
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.coupon_user_all)
            }else if (entity.useStatus==3){
                itemView.findViewById<TextView>(R.id.tv_rulesofuses)!!.text = "已过期"
                itemView.findViewById<TextView>(R.id.tv_coupon_price)!!.text = entity.userDenomination.toString()
                itemView.findViewById<RelativeLayout>(R.id.rl_rulesofuse)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.setImageResource(R.mipmap.coupon_outdate)
                itemView.findViewById<ImageView>(R.id.iv_coupon_status)!!.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.bg_coupon_item)!!.setBackgroundResource(R.mipmap.coupon_user_all)
            }

        }
        // Title and validity are set outside both branches, so they are refreshed for every row
        // and every status.
        itemView.findViewById<TextView>(R.id.tv_coupon_title)!!.text = entity.coupName
        // Only the first 10 characters of getTime are kept, so it must be at least that long,
        // while endTime is shown whole between the fixed labels.
        itemView.findViewById<TextView>(R.id.tv_termOfValidity)!!.text = String.format("%s%s%s%s", "使用期限", entity.getTime.substring(0,10), "至", entity.endTime)

        // The tap asks for every row to be rebound, then passes the coupon captured at bind time
        // to the listener if one is set.
        itemView.onclick {
            notifyDataSetChanged()
            listener?.invoke(entity)
        }
    }
}
