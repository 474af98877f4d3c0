/*
 * Fills the home notice flipper with one single-line headline per news entry, cut off with an
 * ellipsis at the end. Each headline opens HomeNewsDetailWebActivity with its entry's id when
 * tapped. The flipper then starts auto-flipping with slide animations, and the fragment's refresh
 * is finished. Every call needs the fragment's view to exist, since each lookup force-unwraps it.
 */
package com.lorvavio.hospital.ui.home

import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.lorvavio.hospital.ui.home.detail.HomeNewsDetailWebActivity
import com.pridanix.ktea.ktExtends.onclick

/**
 * Works as a plain function taking the news list, so it can be passed wherever a
 * (List<HomeNewsEntity>) -> Unit is expected.
 */
internal class NewsListHandler(private val fragment: HomeFragment) :
        (List<HomeNewsEntity>) -> Unit {
    /**
     * Earlier headline views are removed from the flipper before the new ones are appended, so
     * each call shows every title once.
     */
    override fun invoke(it: List<HomeNewsEntity>) {
        fragment.view!!.findViewById<ViewFlipper>(R.id.vfNotice)!!.removeAllViews()
        for (x in it) {
            val tv = TextView(fragment.context)
            tv.text = x.title
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.toFloat())
            tv.maxLines = 1
            // The color is read through the text view's resources on every entry.
            tv.setTextColor(tv.resources.getColor(R.color.black))
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)
            tv.onclick {
                fragment.activity?.apply {
                    startActivity(Intent(this, HomeNewsDetailWebActivity::class.java).apply {
                        // Each listener captures its own entry x, so a tap opens the detail for
                        // the headline that was tapped.
                        putExtra("id",x.id)
                    })
                }
            }
            //添加广告条
            fragment.view!!.findViewById<ViewFlipper>(R.id.vfNotice)!!.addView(tv)
        }
        // With an empty list, flipping still starts on the now empty flipper.
        val vfNotice = fragment.view!!.findViewById<ViewFlipper>(R.id.vfNotice)!!
        //设置平移动画
        vfNotice.setInAnimation(vfNotice.context, R.anim.vf_in)
        vfNotice.setOutAnimation(vfNotice.context, R.anim.vf_out)
        //设置自动播放
        vfNotice.isAutoStart = true
//设置每次动画时间间隔
        vfNotice.flipInterval = 6000
//开始播放
        vfNotice.startFlipping()

        // Refresh is finished on every call, including one with an empty list.
        fragment.finishRefresh()
    }
}
