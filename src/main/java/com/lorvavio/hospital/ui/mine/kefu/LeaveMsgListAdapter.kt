/*
 * Binds each message bean to a row that shows a label for its type code, its content and its date.
 * Tapping the row opens LeaveMsgDetailActivity with the bean's id passed as the "id" extra.
 */
package com.lorvavio.hospital.ui.mine.kefu

import android.content.Intent

import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.item_leave_msg_list.view.*

class LeaveMsgListAdapter : LiteAdapter<LeaveMsgListBean>(R.layout.item_leave_msg_list) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.apply {
            val bean = datas[position]
            tvTitle.text = convertType(bean.type)
            tvContent.text = bean.content
            tvDateTime.text = bean.insDate
            singleClick {
                val intent = Intent()
                intent.setClass(context, LeaveMsgDetailActivity::class.java)
                intent.putExtra("id", bean.id)
                context.startActivity(intent)
            }
        }
    }

    // Codes 1 to 5 map to fixed labels. Any other value, such as 0 or 6, shows the fallback label.
    fun convertType(type: Int): String {
        return when (type) {
            1 -> "产品建议"
            2 -> "专家"
            3 -> "功能"
            4 -> "账号相关"
            5 -> "其他"
            else -> "未知"
        }
    }
}
