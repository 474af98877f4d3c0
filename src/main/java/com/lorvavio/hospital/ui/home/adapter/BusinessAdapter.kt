/*
 * Shows business opportunity rows in three layouts, chosen by each entity's width value.
 * getItemViewType returns width as the view type, and onCreateViewHolder inflates the matching
 * layout into the shared view field. onBindViewHolder then loads the image into the ImageView that
 * layout contains: iv, iv2 or iv3. A tap on any row opens AnotherWebActivity with type
 * "business_detail" and the entity's opportunityId.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeBusinessTopEntity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.singleClick

//企业商机
class BusinessAdapter : LiteAdapter<HomeBusinessTopEntity>(R.layout.home_business_item2) {

    // the item's width value selects one of three layouts
    override fun getItemViewType(position: Int): Int {
        return datas[position].width
    }

    /**
     * Holds the most recently inflated row; onCreateViewHolder reassigns it on each call, and the
     * return there is the only read in this class.
     */
    lateinit var view: View

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        // Example: width 1 gives home_business_item, 2 gives home_business_item2 and 3 gives
        // home_business_item3, matched below with the big, middle and small placeholders.
        if (viewType == 1){
            view = View.inflate(parent.context, R.layout.home_business_item,null)
        }else if (viewType == 2){
            view = View.inflate(parent.context, R.layout.home_business_item2,null)
        }else if (viewType == 3){
            view = View.inflate(parent.context, R.layout.home_business_item3,null)
        }
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder.itemView){
            val data = datas[position]
            // Branches on the holder's view type rather than the current data, because the image
            // id must exist in the layout this holder was inflated with.
            if (holder.itemViewType == 1){
                Glide.with(context).load("${data.img}").placeholder(R.mipmap.placeholder_business_big)
                    .cropCenterToRound().into(findViewById<ImageView>(R.id.iv))
            }else if (holder.itemViewType == 2){
                Glide.with(context).load("${data.img}").placeholder(R.mipmap.placeholder_business_middle)
                    .cropCenterToRound().into(findViewById<ImageView>(R.id.iv2))
            }else if (holder.itemViewType == 3) {
                Glide.with(context).load("${data.img}").placeholder(R.mipmap.placeholder_business_small)
                    .cropCenterToRound().into(findViewById<ImageView>(R.id.iv3))
            }
            singleClick {
                Intent().apply {
                    setClass(context, AnotherWebActivity::class.java)
                    putExtra("type","business_detail")
                    putExtra("id",data.opportunityId)
                    context.startActivity(this)
                }
            }
        }
    }
}
