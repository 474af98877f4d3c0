package com.lorvavio.hospital.ui.home.search.adapter

import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import com.lorvavio.hospital.ui.home.search.fakesearchview.SearchItem

/**
 * A list adapter over search items: it shows the items that match the last filter text (all of
 * them before any filtering); subclasses make the rows in getView.
 */
abstract class FakeSearchAdapter<T : SearchItem>(private val items: List<T>) : BaseAdapter(), Filterable {

    private var shown: List<T> = items

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): T = shown[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val matched = items.filter { it.match(constraint ?: "") }
            return FilterResults().apply {
                values = matched
                count = matched.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = (results?.values as? List<T>) ?: items
            notifyDataSetChanged()
        }
    }
}
