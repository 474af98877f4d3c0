package com.lorvavio.hospital.tools

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Pages of a card pager: the page in front at full size, its neighbours shrunk and faded the
 * farther they are from the middle.
 */
class CardTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        val scale = 1f - 0.15f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.5f * offset
    }
}
