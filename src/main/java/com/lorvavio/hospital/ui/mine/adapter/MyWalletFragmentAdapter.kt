/*
 * Serves a fixed list of fragments as ViewPager pages, with page index p0 mapping straight into
 * fmList. FragmentStatePagerAdapter may destroy pages and request them again later.
 */
package com.lorvavio.hospital.ui.mine.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 *Describe:  钱包充值和交易记录适配器
 */
class MyWalletFragmentAdapter(var fmList: List<Fragment>, fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
    override fun getItem(p0: Int): Fragment {
        return fmList[p0]
    }

    override fun getCount(): Int {
        return fmList.size
    }


}
