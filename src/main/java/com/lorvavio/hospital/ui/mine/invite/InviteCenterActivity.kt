/*
 * Shows the user's first- and second-level fan counts, loaded through MineModel, and links to the
 * friend-invite and my-fans screens. initData asks for user details, then observes the details and
 * error LiveData, so both the result and any failure are shown on this screen.
 */
package com.lorvavio.hospital.ui.mine.invite

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.ui.mine.MineModel
import com.lorvavio.hospital.ui.mine.fans.myfans.MyFansActivity
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_invite_center.*
import unnamed.errorToast

/**
 *邀请中心
 */
class InviteCenterActivity : BaseAct() {

    /**
     * Created on first use and scoped to this activity by ViewModelProviders, so the same model
     * instance survives configuration changes.
     */
    private val mineModel: MineModel by lazy { ViewModelProviders.of(this)[MineModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false,
                true, R.color.status_gray)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_center)
    }

    override fun initData() {
        mineModel.getUserInfoDetails()
        // Registering after the request is issued does not lose an early response, because
        // LiveData gives an observer its latest value once the activity is active.
        mineModel.userDetailsLiveData.observe(this) {
            tvPersonOne.text = CommonUtil.judgmentCostValue(it.oneFansCounts)
            tvPersonTwo.text = CommonUtil.judgmentCostValue(it.twoFansCounts)
        }
        mineModel.errorLiveData.observe(this) {
            errorToast(it)
        }

        ivBack.singleClick {
            finish()
        }

        rl_my_invite.singleClick {
            val intent = Intent()
            intent.setClass(this@InviteCenterActivity, FriendInviteActivity::class.java)
            // FriendInviteActivity receives the string extra type set to invite.
            intent.putExtra("type", "invite")
            startActivity(intent)
        }
        rl_my_fans.singleClick {
            startActivity(Intent(this@InviteCenterActivity, MyFansActivity::class.java))
        }
    }

}
