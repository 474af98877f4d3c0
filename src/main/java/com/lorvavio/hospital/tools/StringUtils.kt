package com.lorvavio.hospital.tools

object StringUtils {

    /** The items joined by commas: ["a", "b"] gives "a,b", an empty list "". */
    @JvmStatic
    fun list2String(list: List<String>): String = list.joinToString(",")
}
