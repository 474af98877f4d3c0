package com.lorvavio.hospital.im

import java.text.SimpleDateFormat
import java.util.Locale

/** Time helpers for the chat window; times are "yyyy-MM-dd HH:mm:ss" strings. */
object TimerUtils {

    private fun parse(time: String) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour up; a negative count shows as zero. */
    fun getTime(second: Int): String {
        val s = if (second < 0) 0 else second
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, sec) else String.format("%02d:%02d", m, sec)
    }

    /** Whether nowTime lies in [startTime, endTime). */
    fun isEffectiveDate(nowTime: String, startTime: String, endTime: String): Boolean {
        val now = parse(nowTime).time
        return now >= parse(startTime).time && now < parse(endTime).time
    }

    /** Seconds from startTime to endTime (negative when endTime is earlier). */
    fun subtractSecond(startTime: String, endTime: String): Int =
        ((parse(endTime).time - parse(startTime).time) / 1000).toInt()
}
