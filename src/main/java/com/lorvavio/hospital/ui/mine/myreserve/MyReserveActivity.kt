/*
 * Shows the user's reservations as six tabbed pages, each a MyReserveListFragment for one
 * ReserveType, with a back button that closes the screen. onCreate inflates the layout, and
 * initData then wires the back button, the tab strip's dividers and the pager adapter. The pages
 * are held by the activity's supportFragmentManager.
 */
package com.lorvavio.hospital.ui.mine.myreserve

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

class MyReserveActivity: BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reserve)
    }

    override fun initData() {
        // findViewById!! throws if the view is absent, so initData must run after setContentView
        // in onCreate has inflated the layout.
        findViewById<ImageView>(R.id.ivBack)!!.onclick {
            finish()
        }

        // setupWithViewPager runs here before the pager has an adapter; TabLayout listens for the
        // adapter being set later and builds its tabs from getPageTitle at that point.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.viewPager))
        // The first child of the TabLayout is the strip holding the tab views
        val layout = findViewById<TabLayout>(R.id.tabLayout)!!.getChildAt(0) as LinearLayout
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // The padding is in pixels and trims 40 px off the top and bottom of each vertical
        // divider.
        layout.dividerPadding = 40
        layout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_vertical)
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.viewPager))
        // With six pages, a limit of 5 keeps every page alive: from page 0, pages 1 to 5 stay in
        // range, so switching tabs never recreates a list.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = 5

        findViewById<ViewPager>(R.id.viewPager)!!.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // Titles match fragments by index, so getPageTitle(3) labels fragments[3], the
            // RESERVE_PAID page; both arrays must keep the same length and order.
            val titles = arrayOf("全部", "未审核", "预约中", "已支付", "预约完成", "预约失败")

            // The fragments are built once, when the adapter is made, and each getItem call
            // returns one of these same instances.
            val fragments = arrayOf(
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.ALL),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_NOT_AUDITED),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVEING),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_PAID),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_SUCCEED),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_FAIL))

            override fun getItem(position: Int): MyReserveListFragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence? = titles[position]

        }

    }
}
