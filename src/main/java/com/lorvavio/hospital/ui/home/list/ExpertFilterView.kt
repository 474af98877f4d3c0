/*
 * A grid of labelled filter options shown in a popup: update passes label/value pairs to the
 * adapter, showDown opens the popup under a target view, and tapping an option highlights it,
 * reports the pair to listener and closes the popup.
 */
package com.lorvavio.hospital.ui.home.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.createMatchHeightPopWindow
import com.pridanix.ktea.common.showDown
import com.pridanix.ktea.ktExtends.singleClick

class ExpertFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var listener: ((Pair<String, Int>) -> Unit)? = null
    private val rvAdapter by lazy {
        ExpertFilterAdapter(R.layout.expert_filter_item)
    }
    private lateinit var popView: PopupWindow

    init {
        // With attachToRoot true, inflate returns this view itself, so the popup is built around
        // the whole inflated layout.
        val contentView = LayoutInflater.from(context).inflate(R.layout.expert_filter_layout, this, true)
        popView = contentView.createMatchHeightPopWindow()
        val rv = contentView.findViewById<RecyclerView>(R.id.rv)!!
        rv.adapter = rvAdapter
        // Options are laid out in four vertical columns.
        rv.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        // Tapping the view with id view closes the popup without picking an option.
        contentView.findViewById<View>(R.id.view)!!.singleClick {
            popView.dismiss()
        }
    }

    fun update(data: List<Pair<String, Int>>) {
        rvAdapter.update(data)
    }

    fun clearSelect() {
        rvAdapter.clearSelect()
    }

    fun showDown(targetView: View) {
        popView.showDown(targetView)
    }

    inner class ExpertFilterAdapter(layout: Int) : LiteAdapter<Pair<String, Int>>(layout) {
        /**
         * Holds the one highlighted option so the next pick, or clearSelect, can unhighlight it;
         * it is null when nothing is selected.
         */
        var lastSelectView: TextView? = null
        fun clearSelect() {
            lastSelectView?.isSelected = false
            lastSelectView = null
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = datas[position]
            val view = holder.itemView
            val tv = view.findViewById<TextView>(R.id.tv)!!
            tv.text = item.first
            // Only one option stays highlighted: the previous one is cleared before this label is
            // marked and remembered.
            tv.singleClick {
                lastSelectView?.isSelected = false
                tv.isSelected = true
                lastSelectView = tv
                listener?.invoke(item)
                popView.dismiss()
            }
        }
    }

}
