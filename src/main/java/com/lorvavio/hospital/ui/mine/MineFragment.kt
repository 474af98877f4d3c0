/*
 * Builds the "mine" profile page and sends each tap on it to the right screen or dialog. When a
 * login token exists, it asks MineModel for the user's details. The observers of
 * userDetailsLiveData then fill the views, save the reply through SharedPreferencesUser and
 * PreManager, and refresh the Rong IM user cache. They also store the name, gender, phone, image
 * and verification state in fields that onClick reads later. Two RxBus subscriptions close the
 * shared prompt dialog and swap the avatar on logout. initData and onResume dereference view, so
 * both need the layout from onCreateView to exist first.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.ClipboardManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.basic.User
import com.lorvavio.hospital.ocr.RealUserInfoActivity
import com.lorvavio.hospital.ocr.UserIdentificationActivity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.GlideCircleTransform
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.lorvavio.hospital.ui.login.ChooseHobbyActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardActivity
import com.lorvavio.hospital.ui.mine.companyinfo.MyCompanyActivity
import com.lorvavio.hospital.ui.mine.coupon.CouponActivity
import com.lorvavio.hospital.ui.mine.enroll.MyEnrollActivity
import com.lorvavio.hospital.ui.mine.fans.myfans.MyFansActivity
import com.lorvavio.hospital.ui.mine.invite.InviteCenterActivity
import com.lorvavio.hospital.ui.mine.kefu.CustomerServiceActivity
import com.lorvavio.hospital.ui.mine.mytraderecord.MyTradeRecordActivity
import com.lorvavio.hospital.ui.mine.present.MyPresentActivity
import com.lorvavio.hospital.ui.mine.vip.UpdateVipActivity
import com.lorvavio.hospital.ui.mine.wallet.MyWalletActivity
import com.lorvavio.hospital.ui.singin.luckysign.LuckySinginActivity
import com.lorvavio.hospital.ui.singin.signcenter.SignInCenterActivity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toCircle
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.net.http.DialogShutDown
import com.pridanix.ktea.net.http.LogOut
import com.pridanix.ktea.rxbus.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.coroutines.delay

import java.io.Serializable

import unnamed.errorToast
import unnamed.infoToast

/**
 * 我的
 */
class MineFragment : LoadingFragment(), View.OnClickListener {

    /**
     * View model scoped to this fragment. Only the sign-in tap in onClick uses it, to send
     * userSign and observe its reply.
     */
    internal val signModel by lazy { ViewModelProviders.of(this).get(SignModel::class.java) }
    private val mineModel by lazy { ViewModelProviders.of(this).get(MineModel::class.java) }
    /**
     * Read once, at first access (the sign-in tap), and never fetched again, unlike the getUser
     * calls elsewhere that read the stored user each time.
     */
    private val mUser by lazy { SharedPreferencesUser.getInstance().getUser(requireActivity()) }
    /**
     * The one prompt dialog that onHiddenChanged, initData, the DialogShutDown subscription and
     * onDestroy all share. The wallet and VIP taps create their own ModifyInfoDialogView instead.
     */
    private val dialog by lazy { ModifyInfoDialogView(requireActivity()) }
    /**
     * Verification state from the latest reply seen by initData's observer. It stays 0 until that
     * first reply arrives, so an earlier tap on the real-info row opens the identification screen.
     */
    private var realInfoType = 0
    /**
     * userName, gender and phone are filled from each reply through judgmentTxtValue. The avatar
     * tap passes them as extras to PersonalDataActivity.
     */
    private var userName = ""
    /**
     * Image address from the latest reply. Both observers load the round avatar from it.
     */
    private var img = ""
    private var gender = ""
    private var phone = ""
    /**
     * onResume runs on every resume, so this flag lets it add its own userDetailsLiveData observer
     * at most once per fragment instance.
     */
    private var resumeObserverAdded = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_mine, container, false)
        return view
    }

    /**
     * Runs when the fragment is shown or hidden by a transaction. Only when it becomes visible
     * with a token does it request fresh details and maybe prompt.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The token and stored user are read on each call, so a login made on another screen is
        // seen here.
        val token = Token.getToken()
        val user = SharedPreferencesUser.getInstance().getUser(context)
        if (!hidden && token.isNotEmpty()) {
            mineModel.getUserInfoDetails()
            //弹窗：未认证或认证失败需要修改个人信息弹窗

            if (user.isReal == 0 || user.isReal == 2) {
                // The flag is saved before the dialog is shown, and initData checks the same key.
                // Once it is true, neither path shows the prompt again.
                if (!PreManager.instance().getBool("isRealPop")) {
                    PreManager.instance().saveBool("isRealPop", true)
                    //显示dialog
                    if (!dialog.isShowing) {
                        dialog.showDialog()
                    }
                }
            }
        }
        Log.d("MineFragment", "hidden是：" + hidden)
    }

    /**
     * Wires the RxBus events, the click handlers for the current login state, and the LiveData
     * observers. The login branch is chosen only once, here.
     */
    override fun initData() {
        val user = SharedPreferencesUser.getInstance().getUser(context)
        // No observeOn is used, so the dismissal runs on whichever thread posts DialogShutDown.
        disposables.add(RxBus.BUS.toObservable(DialogShutDown::class.java).subscribe {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        })
        // Switched to the main thread because it touches views. It only swaps the avatar for the
        // placeholder image; the name and login rows are changed by onResume.
        disposables.add(
            RxBus.BUS.toObservable(LogOut::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view!!.findViewById<ImageView>(R.id.unLoginImg)!!.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.circleImageView)!!.visibility = View.GONE
                }
        )

        // Registered in both branches. onClick still sends the tap to LoginActivity when there is
        // no token.
        view!!.findViewById<RelativeLayout>(R.id.rlChatTest)!!.setOnClickListener(this)

        // onClick re-checks the token on each tap. The singleClick handlers set in either branch
        // keep the behaviour chosen at this moment.
        if (Token.getToken().isNotEmpty()) {
            getUserInfoDetails()
            // Sends this device's JPush registration id to the backend through mineModel.
            mineModel.saveOrUpdateJpushUser(JPushInterface.getRegistrationID(requireActivity()))
            if (user.isReal == 0 || user.isReal == 2) {
                if (!PreManager.instance().getBool("isRealPop")) {
                    PreManager.instance().saveBool("isRealPop", true)
                    //显示dialog
                    if (!dialog.isShowing) {
                        dialog.showDialog()
                    }

                }
            }
            view!!.findViewById<RelativeLayout>(R.id.rl_my_invite)!!.singleClick {
                val intent = Intent()
                intent.setClass(requireActivity(), InviteCenterActivity::class.java)
                startActivity(intent)
            }
            view!!.findViewById<LinearLayout>(R.id.ll_mine_signin)!!.singleClick {
                // The reply to this request arrives on prizeStatusLiveData or prizeErrorLiveData,
                // and the observers below decide which sign-in screen opens.
                mineModel.getprizestatue(mUser.id)
            }
            view!!.findViewById<LinearLayout>(R.id.llUserId)!!

                .setOnLongClickListener {
                    // Uses the android.text ClipboardManager; assigning text puts the shown user
                    // id on the clipboard.
                    val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.text = view!!.findViewById<TextView>(R.id.tv_userId)!!.text
                    activity!!.infoToast("邀请ID已复制")
                    // Returning false reports the long click as not consumed.
                    false
                }
            view!!.findViewById<RelativeLayout>(R.id.rl_my_realInfo)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_interest)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_interest)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_consult)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_collection)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_enroll)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_fans)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_present)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_setting)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_question)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_coupon)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_bill)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_bankcard)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_wallet)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_vip)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_coupon)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_integral)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_sign_in)!!.setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.rl_my_kefu)!!.setOnClickListener(this)
            view!!.findViewById<TextView>(R.id.tv_mine_company)!!.setOnClickListener(this)
            // Tapping the avatar opens PersonalDataActivity with the fields saved from the last
            // reply.
            view!!.findViewById<ImageView>(R.id.circleImageView)!!.setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.ll_mine_name)!!.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_unLogin)!!.visibility = View.GONE
            // Pull-to-refresh only sends the request again. The spinner is stopped by
            // finishRefresh in the success or error observer.
            view!!.findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout)!!.setOnRefreshListener {
                getUserInfoDetails()
            }

        } else {
            // Logged-out layout: the placeholder image and login row are shown, and the sign-in,
            // invite and root areas all open LoginActivity.
            view!!.findViewById<ImageView>(R.id.unLoginImg)!!.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.circleImageView)!!.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_name)!!.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_unLogin)!!.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_signin)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }
            view!!.findViewById<RelativeLayout>(R.id.rl_my_invite)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }
            view!!.findViewById<RelativeLayout>(R.id.rootView)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }

        }

        // The payload is ignored. Any value on prizeStatusLiveData opens LuckySinginActivity, and
        // any value on prizeErrorLiveData opens SignInCenterActivity.
        mineModel.prizeStatusLiveData.observe(this, Observer {
            activity?.let { it1 -> it1.startActivity(Intent(it1, LuckySinginActivity::class.java)) }
        })

        mineModel.prizeErrorLiveData.observe(this, Observer {
            activity?.let { it1 -> it1.startActivity(Intent(it1, SignInCenterActivity::class.java)) }

        })

        // Main reply handler. It stops loading and refresh, records isReal for onClick, saves the
        // ids and user, then fills the views and caches the fields read by onClick.
        mineModel.userDetailsLiveData.observe(this) {
            dismissLoading()
            view!!.findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout)!!.finishRefresh()
            this.realInfoType = it.isReal

            PreManager.instance().saveString("userId", it.id)
            PreManager.instance().saveString("uid", it.guuid)
            // Copies the current token onto the reply before saving, so the stored user carries
            // the token as well.
            it.token = Token.getToken()
            SharedPreferencesUser.getInstance().saveUser(context, it)

            Glide.with(context!!).load(it.vipImg).placeholder(R.drawable.v1).into(view!!.findViewById<ImageView>(R.id.iv_vip_img)!!)
            view!!.findViewById<TextView>(R.id.tv_mine_name)!!.text = CommonUtil.judgmentTxtValue(it.username)
            view!!.findViewById<TextView>(R.id.tv_vip_lev)!!.text = CommonUtil.judgmentTxtValue(it.vipGradeName)
            view!!.findViewById<TextView>(R.id.tv_userId)!!.text = CommonUtil.judgmentTxtValue(it.id)
            view!!.findViewById<TextView>(R.id.tv_my_realInfo_status)!!.text = getRealInfoStatus(it.isReal)
            // Counts go through judgmentCostValue and get a unit suffix: "个" for interests and "张"
            // for coupons.
            view!!.findViewById<TextView>(R.id.tv_my_interest_num)!!.text = CommonUtil.judgmentCostValue(it.sumField) + "个"
            view!!.findViewById<TextView>(R.id.tv_my_coupon_num)!!.text = CommonUtil.judgmentCostValue(it.sumCoupon) + "张"
            // Unlike the other fields, the fan count is appended raw, with no judgment helper.
            view!!.findViewById<TextView>(R.id.tvMyFans)!!.text = "我的粉丝" + it.fansCounts
            userName = CommonUtil.judgmentTxtValue(it.username)
            gender = CommonUtil.judgmentTxtValue(it.gender)
            phone = CommonUtil.judgmentTxtValue(it.phone)
            img = CommonUtil.judgmentTxtValue(it.img)
            // The flag is compared as a string, so any value other than "0" shows the company
            // entry.
            if (!it.isEnterpriseUser.equals("0")) {
                view!!.findViewById<TextView>(R.id.tv_mine_company)!!.visibility = View.VISIBLE
            } else {
                view!!.findViewById<TextView>(R.id.tv_mine_company)!!.visibility = View.GONE
            }
            // Refreshes Rong IM's cached info for this user id, so chat screens pick up the new
            // name and the image parsed as a Uri.
            RongIM.getInstance().refreshUserInfoCache(UserInfo(it.id, it.username, Uri.parse(it.img)))
            // Loads from the img field set a few lines above, made round and transformed with
            // GlideCircleTransform(2, white).
            activity?.let { it1 ->
                Glide.with(it1).load(this.img).toCircle()
                    .transform(GlideCircleTransform(2, Color.parseColor("#ffffff")))
                    .into(view!!.findViewById<ImageView>(R.id.circleImageView)!!)
            }
            logger("")
        }
        // On failure, only the refresh spinner is stopped, and the message is shown as an error
        // toast.
        mineModel.errorLiveData.observe(this) {
            view!!.findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout)!!.finishRefresh()
            activity?.errorToast(it)
        }
    }

    private fun getUserInfoDetails() {
        mineModel.getUserInfoDetails()
    }

    /**
     * The token is checked on every tap. Without one, every id, including unknown ones, opens
     * LoginActivity.
     */
    override fun onClick(v: View?) {
        if (Token.getToken().isNotEmpty()) {
            when (v?.id) {
                R.id.rl_my_realInfo -> {
                    // 0 (unverified) and 2 (failed) open the identification flow, 1 (under review)
                    // does nothing, 3 (verified) opens RealUserInfoActivity, and any other value
                    // does nothing.
                    when (realInfoType) {
                        0 -> {
                            activity?.let { it.startActivity(Intent(it, UserIdentificationActivity::class.java)) }
                        }
                        1 -> {
                        }
                        2 -> {
                            activity?.let { it.startActivity(Intent(it, UserIdentificationActivity::class.java)) }
                        }
                        3 -> {
                            activity?.let { it.startActivity(Intent(it, RealUserInfoActivity::class.java)) }
                        }
                    }

                }
                R.id.rl_my_consult -> {
                    activity?.let { it.startActivity(Intent(it, MyConsultActivity::class.java)) }
                }
                R.id.rl_my_collection -> {
                    activity?.let { it.startActivity(Intent(it, MyCollectionActivity::class.java)) }
                }
                R.id.rl_my_interest -> {
                    activity?.let { it.startActivity(Intent(it, ChooseHobbyActivity::class.java)) }
                }
                R.id.rl_my_enroll -> {
                    activity?.let { it.startActivity(Intent(it, MyEnrollActivity::class.java)) }
                }
                R.id.rl_my_question -> {
                    activity?.let { it.startActivity(Intent(it, SuggestionActivity::class.java)) }
                }
                R.id.rl_my_setting -> {
                    activity?.let { it.startActivity(Intent(it, SettingActivity::class.java)) }
                }
                R.id.rl_my_fans -> {
                    activity?.let { it.startActivity(Intent(it, MyFansActivity::class.java)) }
                }
                R.id.rl_my_coupon -> {
                    activity?.let { it.startActivity(Intent(it, CouponActivity::class.java)) }
                }
                R.id.rl_my_present -> {
                    activity?.let { it.startActivity(Intent(it, MyPresentActivity::class.java)) }
                }
                R.id.rl_my_kefu -> {
                    activity?.let { it.startActivity(Intent(it, CustomerServiceActivity::class.java)) }
                }
                R.id.rl_my_bill -> {
                    activity?.let { it.startActivity(Intent(it, MyTradeRecordActivity::class.java)) }
                }
                R.id.ll_mine_wallet -> {
                    // Wallet and VIP are gated on the stored user's isReal rather than
                    // realInfoType. The isRealPop flag is not consulted, so every gated tap shows
                    // a new prompt.
                    val user = SharedPreferencesUser.getInstance().getUser(context)
                    if (user.isReal == 0 || user.isReal == 2) {
                        ModifyInfoDialogView(activity!!).showDialog()

                    } else {
                        activity?.let { it.startActivity(Intent(it, MyWalletActivity::class.java)) }
                    }

                }
                R.id.ll_mine_integral -> {
                    activity?.let { it.startActivity(Intent(it, MyIntegralActivity::class.java)) }
                }
                R.id.ll_mine_sign_in -> {
                    // launchUI runs this block as a coroutine, so the delay below suspends without
                    // blocking the tap handler.
                    activity?.let { it1 ->
                        launchUI {
                            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_in, null)

                            // The dialog is built before the request goes out and is shown only
                            // when a successful reply fills it.
                            val dialog = AlertDialog.Builder(it1).setView(inflate).create()
                            signModel.userSign()
                            // this tap's observers only, and no replay of the last tap's answer
                            signModel.errorLiveData.removeObservers(this@MineFragment)
                            signModel.signLiveData.removeObservers(this@MineFragment)
                            signModel.errorLiveData.value = null
                            signModel.signLiveData.value = null
                            signModel.errorLiveData.observe(this@MineFragment) {
                                activity?.errorToast(it)
                            }
                            signModel.signLiveData.observe(this@MineFragment) {
                                // A code of 1 fills the dialog with "+" plus pointAdd and the
                                // server message. For example, pointAdd 5 shows "+5". Any other
                                // code only shows msg as a toast.
                                if (it.getInt("code") == 1) {
                                    val json = it.getJSONObject("data")

                                    inflate.findViewById<TextView>(R.id.tvSign1)!!.text = "+" + json.getInt("pointAdd")
                                    inflate.findViewById<TextView>(R.id.tvSign2)!!.text = json.getString("message")
                                    dialog.show()
                                } else {
                                    activity?.infoToast(it.getString("msg"))

                                }

                            }
                            // The dismissal is timed at 1500 ms from the tap, not from when the
                            // dialog appears.
                            delay(1500)
                            dialog.dismiss()


                        }
                    }

                }
                R.id.ll_mine_coupon -> {
                    activity?.let { it.startActivity(Intent(it, CouponActivity::class.java)) }
                }
                R.id.ll_mine_vip -> {
                    val user = SharedPreferencesUser.getInstance().getUser(context)
                    if (user.isReal == 0 || user.isReal == 2) {
                        ModifyInfoDialogView(activity!!).showDialog()
                    } else {
                        activity?.let { it.startActivity(Intent(it, UpdateVipActivity::class.java)) }
                    }

                }
                R.id.tv_mine_company -> {
                    activity?.let { it.startActivity(Intent(it, MyCompanyActivity::class.java)) }
                }
                R.id.rl_my_bankcard -> {
                    val intent = Intent()
                    intent.setClass(context!!, SelectBankCardActivity::class.java)
                    // type 1 is read by SelectBankCardActivity, which decides its meaning.
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
                R.id.circleImageView -> {
                    activity?.let {
                        val intent = Intent(it, PersonalDataActivity::class.java)
                        intent.putExtra("nick", userName)
                        intent.putExtra("gender", gender)
                        // The cast to Serializable? lets a null user or a null icon id pass as a
                        // null extra.
                        intent.putExtra("iconId", User.getUserInfo()?.iconResId as Serializable?)
                        intent.putExtra("phone", phone)
                        it.startActivity(intent)
                    }
                }
                // This row opens the same identification screen that realInfoType 0 and 2 open.
                R.id.rlChatTest -> {
                    activity?.let { it.startActivity(Intent(it, UserIdentificationActivity::class.java)) }
                }
            }
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            activity?.startActivity(intent)
        }

    }

    /**
     * Runs on every resume, so returning from another screen requests the details again and resets
     * the rows for the current token.
     */
    override fun onResume() {
        super.onResume()
        Log.d("MineFragment", "onResume是：")
        if (Token.getToken().isNotEmpty()) {
            mineModel.getUserInfoDetails()
            view!!.findViewById<LinearLayout>(R.id.ll_mine_name)!!.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_unLogin)!!.visibility = View.GONE
            // Reads the flag before setting it, so only the first logged-in resume adds the
            // observer.
            val addObserver = !resumeObserverAdded
            resumeObserverAdded = true
            // Fills the same views as initData's observer but leaves out realInfoType and the fan
            // count. When both are registered, each reply runs both.
            if (addObserver) mineModel.userDetailsLiveData.observe(this) {
                dismissLoading()
                view!!.findViewById<SmartRefreshLayout>(R.id.mineRefreshLayout)!!.finishRefresh()
                PreManager.instance().saveString("userId", it.id)
                PreManager.instance().saveString("uid", it.guuid)
                it.token = Token.getToken()
                SharedPreferencesUser.getInstance().saveUser(context, it)


                Glide.with(context!!).load(it.vipImg).placeholder(R.drawable.v1).into(view!!.findViewById<ImageView>(R.id.iv_vip_img)!!)
                view!!.findViewById<TextView>(R.id.tv_mine_name)!!.text = CommonUtil.judgmentTxtValue(it.username)
                view!!.findViewById<TextView>(R.id.tv_vip_lev)!!.text = CommonUtil.judgmentTxtValue(it.vipGradeName)
                view!!.findViewById<TextView>(R.id.tv_userId)!!.text = CommonUtil.judgmentTxtValue(it.id)
                view!!.findViewById<TextView>(R.id.tv_my_realInfo_status)!!.text = getRealInfoStatus(it.isReal)
                view!!.findViewById<TextView>(R.id.tv_my_interest_num)!!.text = CommonUtil.judgmentCostValue(it.sumField) + "个"
                view!!.findViewById<TextView>(R.id.tv_my_coupon_num)!!.text = CommonUtil.judgmentCostValue(it.sumCoupon) + "张"
                userName = CommonUtil.judgmentTxtValue(it.username)
                gender = CommonUtil.judgmentTxtValue(it.gender)
                phone = CommonUtil.judgmentTxtValue(it.phone)
                img = CommonUtil.judgmentTxtValue(it.img)

                if (!it.isEnterpriseUser.equals("0")) {
                    view!!.findViewById<TextView>(R.id.tv_mine_company)!!.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<TextView>(R.id.tv_mine_company)!!.visibility = View.GONE
                }
                RongIM.getInstance().refreshUserInfoCache(UserInfo(it.id, it.username, Uri.parse(it.img)))
                activity?.let { it1 ->
                    Glide.with(it1).load(this.img).toCircle()
                        .transform(GlideCircleTransform(2, Color.parseColor("#ffffff")))
                        .into(view!!.findViewById<ImageView>(R.id.circleImageView)!!)
                }
                logger("")
            }

        } else {
            // Logged out: the rows are swapped, and the sign-in, root and invite areas are bound
            // to LoginActivity again on each resume.
            view!!.findViewById<LinearLayout>(R.id.ll_mine_name)!!.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_unLogin)!!.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_mine_signin)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }
            view!!.findViewById<RelativeLayout>(R.id.rootView)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }

            view!!.findViewById<RelativeLayout>(R.id.rl_my_invite)!!.singleClick {
                val intent = Intent(context, LoginActivity::class.java)
                activity?.startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Closes the shared prompt so it is not left attached to a finished screen, then clears
        // the RxBus subscriptions added in initData before the base class is torn down.
        dialog.dismiss()
        disposables.clear()

        super.onDestroy()
    }


    /**
     * Maps isReal to its status label: 0 not verified, 1 under review, 2 failed, 3 verified. Any
     * other value gets the same label as 0.
     */
    private fun getRealInfoStatus(real: Int): String {
        return when (real) {
            0 -> {
                "未认证"
            }
            1 -> {
                "审核中"
            }
            2 -> {
                "认证失败"
            }
            3 -> {
                "认证成功"
            }
            else -> {
                "未认证"
            }
        }
    }
}
