/*
 * Shows a list of text labels built from (label, Int) pairs. Tapping a row marks it with
 * isSelected, unmarks the view tapped before it, and passes the pair to listener.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.widget.TextView
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

class ExpertListNewAdapter : LiteAdapter<Pair<String, Int>>(R.layout.expert_filter_item) {

    var listener: ((Pair<String, Int>) -> Unit)? = null

    /**
     * Selection is tracked only by this view reference, and binding never sets isSelected, so the
     * highlight belongs to the view object and not to the item.
     */
    private var lastSelectView: TextView? = null

    fun clearSelect() {
        lastSelectView?.also {
            it.isSelected = false
        }
        lastSelectView = null
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            val tv = findViewById<TextView>(R.id.tv)!!
            tv.text = item.first
            tv.singleClick {
                lastSelectView?.isSelected = false
                tv.isSelected = true
                lastSelectView = tv
                listener?.invoke(item)

            }
        }
    }
}
