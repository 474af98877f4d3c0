package com.lorvavio.hospital.entity

/**
 * An entry of the home page's extra grid: its icon, its name, and the page type it opens ("" when
 * the name alone decides).
 */
data class HomeExtraEntity(var resId: Int, var name: String, var url: String)
