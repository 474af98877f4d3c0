/*
 * Declares one check telling whether an item matches a search constraint.
 */
package com.lorvavio.hospital.ui.home.search.fakesearchview

interface SearchItem {

    fun match(constraint: CharSequence): Boolean
}
