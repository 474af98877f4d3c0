/*
 * Hosts two MessageListFragment pages, for system and user notices, in a ViewPager tied to a
 * TabLayout, and opens on the tab named by the "type" extra.
 */
package com.lorvavio.hospital.ui.message

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_message_list.*

//消息列表页
class MessageListActivity : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
    }

    override fun initData() {

        ivBack onclick {
            finish()
        }

        //消息列表tab
        tabLayout.setupWithViewPager(viewPager)

        // The fragments are created once, together with the adapter. Index 0 is SYSTEM and 1 is
        // USER, which is the order callers use for "type". Keep titles the same length as
        // fragments, because getCount reads only fragments.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager){
            val titles = arrayOf("系统通知","官方通知")
            val fragments = arrayOf(
                    MessageListFragment.create(MessageListFragment.MessageType.SYSTEM),
                    MessageListFragment.create(MessageListFragment.MessageType.USER)
            )

            override fun getItem(position: Int): MessageListFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): String = titles[position]
        }

        //按传入的type选中对应tab
        val curTabIndex = intent.getIntExtra("type",0)
        // getTabAt returns null for an index out of range, so a type of 5 selects nothing and the
        // first tab stays shown.
        val curTab = tabLayout.getTabAt(curTabIndex)
        curTab?.select()
    }
}
