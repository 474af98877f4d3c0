/*
 * Sets the home layout, then initData adds the four tab fragments to flContent in one call and
 * wires each tab to selectTab. Tabs and fragments pair by index, so the two lists must keep the
 * same order and length. Calling selectTab(0) opens the screen on the first pair.
 */
package com.lorvavio.hospital

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.TextView
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.addFragments
import com.lorvavio.hospital.base.showFragment
import com.lorvavio.hospital.ui.follow.FollowFragment
import com.lorvavio.hospital.ui.home.HomeFragment
import com.lorvavio.hospital.ui.message.MessageFragment
import com.lorvavio.hospital.ui.mine.MineFragment
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The main screen: a bottom bar of four tabs (home, follow, message, mine), each showing its fragment in flContent.
 */
class HomeActivity : BaseAct() {

    // Built lazily, so the synthetic views are looked up on first use, after setContentView has
    // run in onCreate.
    private val tabs: List<TextView> by lazy { listOf(tvTabHome, tvTabFollow, tvTabMessage, tvTabMine) }

    /** The tabs' fragments, in the bar's order. */
    private val fragments: List<Fragment> by lazy { listOf(HomeFragment(), FollowFragment(), MessageFragment(), MineFragment()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }

    override fun initData() {
        addFragments(R.id.flContent, *fragments.toTypedArray())
        tabs.forEachIndexed { index, tab -> tab.onclick { selectTab(index) } }
        selectTab(0)
    }

    // Marks only the tab at index as selected and passes the matching fragment to showFragment,
    // with the other three as the rest. For example, index 2 selects tvTabMessage and passes
    // MessageFragment first.
    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        showFragment(fragments[index], *fragments.filterIndexed { i, _ -> i != index }.toTypedArray())
    }
}
