/*
 * Hosts two tabbed pages, income details and withdrawal details. Each page is a
 * TotalIncomeFragment created with its own TotalIncomeType. initData wires the back button to
 * finish and links the TabLayout to the ViewPager. It then draws vertical dividers between the
 * tabs and finally installs the pager adapter that supplies both fragments and their titles.
 */
package com.lorvavio.hospital.ui.mine.wallet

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

/**
 * @Description 收益明细，提现明细
 */
class TotalIncomeActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_total_income)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack)!!.onclick {
            finish()
        }

        // The TabLayout's first child is the LinearLayout that holds the tab views, and the block
        // below styles it with middle dividers.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.viewPager))
        (findViewById<TabLayout>(R.id.tabLayout)!!.getChildAt(0) as LinearLayout).apply {
            //分割线显示的位置 中间显示
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            //分割线的padding
            dividerPadding = 40
            dividerDrawable = ContextCompat.getDrawable(this@TotalIncomeActivity, R.drawable.divider_vertical)
        }
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.viewPager))
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates either one.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            val titles = arrayOf("收益明细", "提现明细")
            // Both fragments are built once with the adapter, and getItem returns these same
            // instances. The titles and fragments arrays must line up: position 0 is income and
            // position 1 is withdrawal.
            val fragments = arrayOf(
                TotalIncomeFragment.create(TotalIncomeFragment.TotalIncomeType.INCOME),
                TotalIncomeFragment.create(TotalIncomeFragment.TotalIncomeType.CASHWITHDRAWAL)
            )

            override fun getItem(position: Int): TotalIncomeFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                // The count comes from fragments, so titles needs at least as many entries or
                // getPageTitle will go out of bounds.
                return fragments.size
            }

            override fun getPageTitle(position: Int): String {
                return titles[position]
            }
        }
    }
}
