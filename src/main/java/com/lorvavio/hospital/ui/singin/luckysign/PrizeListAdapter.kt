/*
 * Binds each PrizeListBean to a two-sided prize card built from the rl_select and rl_unselect
 * layouts. The item view's selected state picks the background, the adapter's position selection
 * picks which side shows and the flip direction, and card clicks go to the optional listener.
 */
package com.lorvavio.hospital.ui.singin.luckysign

import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.recyclerView.AnimUtilfz
import com.lorvavio.hospital.ui.singin.PrizeListBean
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.item_sign_card.view.*

class PrizeListAdapter : LiteAdapter<PrizeListBean>(R.layout.item_sign_card) {

    private val animUtilfz: AnimUtilfz by lazy { AnimUtilfz() }

    // Called with the bound item and its holder when the card is clicked; while it is null, clicks
    // do nothing.
    var listener : ((PrizeListBean, VH)-> Unit) ?= null
    companion object {
        //卡牌正反面
        var cardType: Int = 1
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = datas[position]
        with(holder.itemView){
            //根据条目的选中状态设置卡牌背景
            if (isSelected) {
                // This reads the item view's own View.isSelected, not the adapter's per-position
                // selection that is checked below.
                rl_select.setBackgroundResource(R.mipmap.bg_sign_card_selected)
                rl_unselect.setBackgroundResource(R.mipmap.bg_sign_card_selected)
            } else {
                rl_select.setBackgroundResource(R.mipmap.bg_sign_card_zheng)
                rl_unselect.setBackgroundResource(R.mipmap.bg_sign_card_zheng)
            }
            //判断是正面还是反面
            //显示正面
            if (isSelected(holder.adapterPosition)){
                rl_select.visibility = View.GONE
                rl_unselect.visibility = View.VISIBLE
                animUtilfz.FlipAnimatorXViewShow(rl_unselect , rl_select, 800L)
            }
            //显示反面
            else {
                rl_select.visibility = View.VISIBLE
                rl_unselect.visibility = View.GONE
                animUtilfz.FlipAnimatorXViewShow(rl_select , rl_unselect ,  800L)
            }
            tvPrizeBigNum.text = data.prizeBigNum
            // Only prizeType 1 shows the coupon label; any other value, such as 2, shows the
            // activity label.
            tvPrizeType.text = if (data.prizeType == 1) "优惠券" else "活跃度"
            rlCard.singleClick {
                listener?.invoke(data , holder)
            }
        }
    }
}
