/*
 * Shows a back button and a three-tab pager of trade record lists, one MyTradeRecordListFragment
 * per TradeType: all, reserve and VIP. initData links the tab strip to the pager, draws dividers
 * between tabs, then sets an adapter whose fragment and title arrays share positions.
 */
package com.lorvavio.hospital.ui.mine.mytraderecord

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_trade_record.*

class MyTradeRecordActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_record)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        tabLayout.setupWithViewPager(viewPager)
//        设置分割线
        val linearLayout = tabLayout.getChildAt(0) as LinearLayout//tablelayout的父容器
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE//设置tablelayout分隔线的模式，为相邻item间添加分隔线
        // The padding is in raw pixels, so it is not scaled by screen density.
        linearLayout.dividerPadding = 40//设置分隔线间隔
        linearLayout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_vertical)
        tabLayout.setupWithViewPager(viewPager)
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object :FragmentPagerAdapter(supportFragmentManager){
            val fragments:Array<MyTradeRecordListFragment> = arrayOf(
                MyTradeRecordListFragment.create(MyTradeRecordListFragment.TradeType.ALL),
                MyTradeRecordListFragment.create(MyTradeRecordListFragment.TradeType.RESERVE),
                MyTradeRecordListFragment.create(MyTradeRecordListFragment.TradeType.VIP))

            // Keep titles in the same length and order as fragments: getCount uses fragments.size,
            // and getPageTitle reads titles at the same index.
            val titles:Array<String> = arrayOf("全部","预约服务费用","VIP会员")

            override fun getItem(position: Int): MyTradeRecordListFragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): String = titles[position]
        }
    }



}
