/*
 * Shows a set of VIP privileges two ways that stay in step: as swipeable cards in a ViewPager and
 * as a horizontal RecyclerView strip. The ids to load come from the "privilegeIds" extra, and the
 * loaded list is shared by both views. Each item's position and select flags link them: tapping a
 * strip item moves the pager, and a page change updates which strip item is selected. A loading
 * indicator shows until either the data or an error arrives.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.lorvavio.hospital.tools.CardTransformer
import com.lorvavio.hospital.ui.mine.adapter.PrivilegeAdapter
import com.lorvavio.hospital.ui.mine.adapter.ViewPagerCardAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_privilege.*
import unnamed.errorToast

class PrivilegeActivity: BaseAct() {

    private var updateVipPrivilegeEntity: UpdateVipPrivilegeEntity? = null

    private val model: PrivilegeModel by lazy { ViewModelProviders.of(this).get(PrivilegeModel::class.java) }


    internal val adapterPrivilege by lazy {
        PrivilegeAdapter().also {
            // A null item is ignored; otherwise the pager jumps to the item's position, which the
            // observer assigns once the list loads.
            it.listener = { t -> t?.apply {
                vp_card.setCurrentItem(t.position)
            } }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege)
    }

    override fun initData() {
        iv_setBack. onclick { finish() }
        rvUpdatePrivilege.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvUpdatePrivilege.adapter = adapterPrivilege
        showLoading()
        // The "privilegeIds" extra must be present, because the !! throws if it is missing.
        model.getVipPrivilegeByIds(intent.getStringExtra("privilegeIds")!!)
        model.vipPrivilegeByIdsLiveData.observe(this, { list ->
            vp_card.adapter = ViewPagerCardAdapter(this, list)
            vp_card.offscreenPageLimit = 2
            vp_card.pageMargin  = 50
            // Turning off clipping lets the neighbouring cards show past the 50-pixel margin on
            // each side of the current card.
            vp_card.clipChildren = false
            vp_card.setPageTransformer(true , CardTransformer())
            // Numbers each item and preselects any whose description equals the "description"
            // extra; if several match, the last one decides the shown page.
            for(i in 0 until list.size) {
                list[i].position = i
                println("index=$i")
                if(intent.getStringExtra("description").equals(list[i].description)) {
                    list[i].select = true
                    vp_card.currentItem = i
                    rvUpdatePrivilege.scrollToPosition(i)
                }
            }
            adapterPrivilege.update(list)
            dismissLoading()
            // keep the privilege list selection in sync with the selected card
            vp_card.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Clears every flag and then marks only the new page, so swiping to page 2 leaves
                // just item 2 selected in the strip.
                override fun onPageSelected(position: Int) {
                    for(i in 0 until list.size) {
                        list[i].select = false
                    }
                    rvUpdatePrivilege.scrollToPosition(position)
                    list[position].select = true
                    adapterPrivilege.update(list)

                }
            })
        })
        model.errorLiveData.observe(this, {
            dismissLoading()
            errorToast(it)
        })
    }

}
