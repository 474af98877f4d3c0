/*
 * RecyclerView inflates each row from getLayoutId() with the context given at construction, and
 * onBindViewHolder passes holder and position straight to bindData, which reads mList. notifyData
 * is the way to change rows: it copies the given list into mList and redraws everything.
 */
package com.lorvavio.hospital.tools.recyclerView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Adapter over mList: subclasses give the item layout and bind each row through BaseViewHold.
 */
abstract class BaseRecyclerAdapter<T>(protected val mContext: Context) : RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHold>() {

    @JvmField
    protected val mList: MutableList<T> = ArrayList()

    protected abstract fun getLayoutId(): Int

    protected abstract fun bindData(holder: BaseViewHold, position: Int)

    /** Replaces the rows with list and redraws. */
    fun notifyData(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHold =
            BaseViewHold(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: BaseViewHold, position: Int) = bindData(holder, position)

    override fun getItemCount() = mList.size

    class BaseViewHold(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setText(id: Int, text: CharSequence?) {
            // The safe call skips an id missing from the row, so binding does not fail on a layout
            // without that TextView.
            itemView.findViewById<TextView>(id)?.text = text
        }
    }
}
