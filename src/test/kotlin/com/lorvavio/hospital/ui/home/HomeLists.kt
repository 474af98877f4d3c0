package com.lorvavio.hospital.ui.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.Phone

/** A list's rows, each laid out in full: the row views in adapter order (rows below the fold or beside it too). */
fun Phone.rows(listId: String): List<View> {
    val list = view(listId) as RecyclerView
    val across = list.layoutManager?.canScrollHorizontally() == true
    fun layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(if (across) 20000 else 1080, if (across) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    }
    layOut()
    // rows as wide as the list (match_parent chips in a sideways list) show one at a time: scrolled to each in turn
    return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { position ->
        list.findViewHolderForAdapterPosition(position)?.itemView
                ?: list.scrollToPosition(position).let { layOut(); list.findViewHolderForAdapterPosition(position)?.itemView }
    }
}

/** Every text a list's rows show, row by row. */
fun Phone.rowTexts(listId: String): List<String> = rows(listId).map { row -> texts(row).joinToString(" ") }

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The text of each row's tvName (the experts' names). */
fun Phone.rowNames(listId: String): List<String> = rows(listId).map { it.findViewById<TextView>(com.lorvavio.hospital.R.id.tvName).text.toString() }

/** Taps the text of a list's row (a filter chip), found among all its rows. */
fun Phone.tapRowText(listId: String, text: String) =
        tap(rows(listId).mapNotNull { row -> row.findViewById<TextView>(com.lorvavio.hospital.R.id.tv)?.takeIf { it.text == text } }.first())
