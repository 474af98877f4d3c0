package com.lorvavio.hospital.tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * The first and the last day of the date's month as yyyy-MM-dd, under "first" and "last".
     * Any day of March 2020 gives 2020-03-01 and 2020-03-31.
     */
    @JvmStatic
    fun getFirstday_Lastday_Month(date: Date?): Map<String, String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val first = format.format(calendar.time)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val last = format.format(calendar.time)
        return mapOf("first" to first, "last" to last)
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun getTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    /** Thirty minutes from now, as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun getTimeAfter30min(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() + 30 * 60 * 1000L))
}
