/*
 * Shows the user's coupons as three swipeable tabs, each a CouponListFragment for one coupon
 * state. initData makes the back arrow finish the screen, draws dividers between tabs, links the
 * TabLayout to the ViewPager, and installs an adapter whose fixed arrays supply each page and its
 * title.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseAct(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
    }

    override fun initData() {
        ivBack.onclick{
            finish()
        }

        //布局分割线
        val linearLayout:LinearLayout = tabLayout.getChildAt(0) as LinearLayout
        // The tab strip is the TabLayout's first child, and SHOW_DIVIDER_MIDDLE puts dividers only
        // between tabs, not before the first or after the last.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        linearLayout.dividerPadding = 40
        linearLayout.dividerDrawable = ContextCompat.getDrawable(this@CouponActivity, R.drawable.divider_vertical)

        tabLayout.setupWithViewPager(viewPager)
        // ViewPager treats limits below 1 as 1, so the page next to the current one is still
        // built.
        viewPager.offscreenPageLimit = 0

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Titles and fragments are parallel arrays: page n shows titles[n] and fragments[n].
            // The page count comes from fragments, so both arrays must keep the same order and
            // length.
            private val titles = arrayOf("未使用", "已使用", "已过期")
            private val fragments = arrayOf<CouponListFragment>(
                    CouponListFragment.create(CouponListFragment.CouponType.NOTUSED),
                    CouponListFragment.create(CouponListFragment.CouponType.USED),
                    CouponListFragment.create(CouponListFragment.CouponType.EXPIRED))

            fun getTitles(): Array<String> {
                return titles
            }

            fun getFragments(): Array<CouponListFragment> {
                return fragments
            }

            override fun getItem(position: Int): CouponListFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? = titles[position]
        }
    }
}
