package com.lorvavio.hospital.ui.singin.signcenter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The current month as a seven-column grid of days; the days given to setSelectDate (in
 * getDateFormatPattern's form) are marked as signed.
 */
class SignCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val calendar: Calendar = Calendar.getInstance(Locale.CHINA)
    private val dayViews = ArrayList<TextView>()
    private val selectDates = HashSet<String>()

    init {
        orientation = VERTICAL
        build()
    }

    /** The shown month, 0-based as in Calendar.MONTH. */
    fun getMonth(): Int = calendar.get(Calendar.MONTH)

    fun getDateFormatPattern(): String = "yyyy-MM-dd"

    fun setSelectDate(list: List<String>) {
        selectDates.clear()
        selectDates.addAll(list)
        mark()
    }

    private fun build() {
        val first = calendar.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        val offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val days = first.getActualMaximum(Calendar.DAY_OF_MONTH)
        var row: LinearLayout? = null
        for (cell in 0 until offset + days) {
            if (cell % 7 == 0) {
                row = LinearLayout(context).apply { orientation = HORIZONTAL }
                addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            val tv = TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 12, 0, 12)
                setTextColor(Color.parseColor("#333333"))
                if (cell >= offset) text = "${cell - offset + 1}"
            }
            row!!.addView(tv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            if (cell >= offset) dayViews.add(tv)
        }
        // Pad the last row so every column keeps the same width.
        var rest = (7 - (offset + days) % 7) % 7
        while (rest-- > 0) row!!.addView(TextView(context), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun mark() {
        val format = SimpleDateFormat(getDateFormatPattern(), Locale.CHINA)
        val day = calendar.clone() as Calendar
        dayViews.forEachIndexed { index, tv ->
            day.set(Calendar.DAY_OF_MONTH, index + 1)
            val signed = selectDates.contains(format.format(day.time))
            tv.setBackgroundColor(if (signed) Color.parseColor("#FFB74D") else Color.TRANSPARENT)
            tv.setTextColor(if (signed) Color.WHITE else Color.parseColor("#333333"))
        }
    }
}
