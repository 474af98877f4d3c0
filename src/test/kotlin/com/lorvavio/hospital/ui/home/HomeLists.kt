package com.lorvavio.hospital.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.Phone

/** A list's rows as the screen shows them, in adapter order: the list scrolled to each as a finger does. */
fun Phone.rows(listId: String): List<View> = (0 until rowCount(listId)).map { row(listId, it) }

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

/** Whether this drawable, as now drawn (a state list's item for the view's state), is the picture [res]. */
fun android.graphics.drawable.Drawable.shows(res: Int): Boolean = org.robolectric.Shadows.shadowOf(current).createdFromResId == res
