/*
 * Shows the user's fans in three swipeable tabs, each page a MyFansListFragment created for one
 * FansType. The TabLayout is bound to the ViewPager, and its row of tab views is given vertical
 * dividers between the tabs.
 */
package com.lorvavio.hospital.ui.mine.fans.myfans

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_my_fans.*

class MyFansActivity : BaseAct() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        tabLayout.setupWithViewPager(viewPager)
        // The TabLayout's child at index 0 is the horizontal strip that holds the tab views.
        // Casting it to LinearLayout lets dividers be drawn between the tabs, inset 40 px at the
        // top and bottom.
        var node = tabLayout.getChildAt(0) as LinearLayout
        node.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        node.dividerPadding = 40
        node.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_vertical)

        tabLayout.setupWithViewPager(viewPager)
        // With three pages and a limit of 2, every page stays alive once it has been created, so
        // switching tabs does not rebuild a list.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The titles and fragments arrays are index-aligned, so position p shows fragments[p]
            // under titles[p]. getCount reads only fragments, so both arrays must keep the same
            // length.
            val titles = arrayOf("已推荐", "未购买", "已购买")

            val fragments = arrayOf(

                MyFansListFragment.create(MyFansListFragment.FansType.RECOMMENDED),
                MyFansListFragment.create(MyFansListFragment.FansType.NOTPURCHASED),
                MyFansListFragment.create(MyFansListFragment.FansType.PURCHASED)
            )

            override fun getItem(p: Int): MyFansListFragment {
                return fragments[p]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
    }
}
