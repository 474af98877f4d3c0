package com.pridanix.ktea.common

import java.util.Random

object DecodeMap {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = Random()

    /** A random string of letters and digits with the given length. */
    fun getRandomStr(length: Int): String = (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
}
