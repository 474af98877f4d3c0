package com.lorvavio.hospital.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeHelper {

    /** The current month as yyyy-MM, the way the month pickers show it. */
    @JvmStatic
    fun getTime(): String = formatToString(Date(), "yyyy-MM")

    /** The date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun formatToString(date: Date?, format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(date!!)
}
