/*
 * Shows a back button and a pager of present lists, holding one page of presents the user sent.
 * The adapter pairs its fragment and title arrays by position.
 */
package com.lorvavio.hospital.ui.mine.present

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import com.lorvavio.hospital.R
import com.lorvavio.hospital.address.AddressModel
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_my_present.*

class MyPresentActivity : BaseAct() {

    // The AddressModel is built on first access, and its lifetime is scoped to this activity
    // through ViewModelProviders.
    private val model by lazy { ViewModelProviders.of(this).get(AddressModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_present)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }

        viewPager.adapter = object :FragmentPagerAdapter(supportFragmentManager){
            val fragments:Array<MyPresentListFragment> = arrayOf(
                MyPresentListFragment.create(MyPresentListFragment.PresentType.SEND))

            val titles:Array<String> = arrayOf("送出的礼物")

            override fun getItem(position: Int): MyPresentListFragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): String = titles[position]
        }

        var type = intent.getIntExtra("type", 0)

    }

}
