package com.lorvavio.hospital.ui.home.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.home.search.VehDataBean

/**
 * Adapter for rows showing each VehDataBean's vehnumber; clicks are reported through
 * OnViewClickListener.
 */
class SearchListAdapter(private val context: Context,items: List<VehDataBean>) : FakeSearchAdapter<VehDataBean>(items) {

    private var mOnViewClickListener: OnViewClickListener?=null


    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.mOnViewClickListener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        val holder: ViewHolder
        val viewRow: View

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params apply while the ListView
            // attaches the row itself.
            viewRow = LayoutInflater.from(context).inflate(R.layout.item_people, parent, false)

            // Creates a ViewHolder and stores a reference to the child view
            // we want to bind data to.
            holder = ViewHolder()
            holder.peopleModel = viewRow.findViewById(R.id.people_model)

            viewRow.tag = holder
        } else {
            viewRow = convertView
            // The tag was set when this row was inflated, so recycled rows always carry a
            // ViewHolder.
            holder = viewRow.tag as ViewHolder
        }

        // Bind the data efficiently with the holder.
        if (mOnViewClickListener != null) {
            // Rebound on every call because a recycled row would otherwise report the item it
            // showed before.
            viewRow.setOnClickListener { mOnViewClickListener!!.OnItemClick(it, getItem(position)) }
        }

        // peopleModel is assigned when the row is inflated, so it is non-null here.
        holder.peopleModel!!.text=getItem(position).vehnumber

        return viewRow
    }

    /**
     * ViewHolder allows us to avoid re-looking up view references
     * Since views are recycled, these references will never change
     */
    class ViewHolder {
        var peopleModel: TextView?=null
    }
    interface OnViewClickListener{
        fun OnItemClick(view:View,bean:VehDataBean)
    }
}
