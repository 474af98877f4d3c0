package com.lorvavio.hospital.ui.home.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.lorvavio.hospital.ui.home.list.ExpertTalkListFragment

/** One page a talk list; each tab is titled with its fragment's type. */
class ExpertTalkFragPageAdapter(private val fragments: List<ExpertTalkListFragment>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): ExpertTalkListFragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): String? = fragments[position].type
}
