/*
 * An Android screen that shows one expert's profile, point list and booking options, and lets the
 * user follow the expert, send a gift or start a booking. Intent extras give the expert id and
 * availability flags. getAPIs asks ExpertDetailModel for data, and LiveData observers fill the
 * views. The expert observer also builds expertSimpleEntity and the guuid/userId fields, and the
 * click handlers need these before they open any follow-up screen. The observers are registered in
 * initData before showLoading and the requests, and every observer calls dismissLoading. status
 * and showStatus decide whether online and offline booking are allowed.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.donkingliang.labels.LabelsView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.ExpertSimpleEntity
import com.lorvavio.hospital.tools.ImageGetterUtils
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.tools.dialog.BottomDialogView
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.lorvavio.hospital.ui.home.adapter.ExpertTalkAdapter
import com.lorvavio.hospital.ui.home.list.ExpertTalkListActivity
import com.lorvavio.hospital.ui.order.AppointmentActivity
import com.lorvavio.hospital.ui.order.SendGiftActivity
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class ExpertDetailActivity : BaseAct() {

    /**
     * Built only inside the expertLiveData observer, so it stays null until the first expert
     * response; until then every handler that needs it shows an error toast instead of navigating.
     */
    var expertSimpleEntity:ExpertSimpleEntity?=null
    /**
     * Starts from entity.isConcern == 1 and is then overwritten by the follow and unfollow
     * observers; the follow click reads it when the click happens and passes it to model.follow.
     */
    var isFollow = false
    val model : ExpertDetailModel by lazy { ViewModelProviders.of(this).get(ExpertDetailModel::class.java) }
    /**
     * Views that are shown or hidden as one group by showPointLayer. The lazy lookup first runs
     * inside the point observer, after setContentView has inflated the layout.
     */
    private val pointLayer : Array<View> by lazy { arrayOf(
            findViewById<TextView>(R.id.tvTemp3),
            findViewById<TextView>(R.id.tvMorePoint),
            findViewById<RecyclerView>(R.id.rvPoint))
    }

    private val expertDetailExpandLayer : Array<TextView> by lazy { arrayOf(
                    findViewById<TextView>(R.id.webViewDetail),
                    findViewById<TextView>(R.id.tvShouqi)
            )
    }

    private val pointAdapter by lazy { ExpertTalkAdapter() }
    /**
     * Read lazily, and only on paths where Token.token is not empty, because the && checks and the
     * else branch in getAPIs touch user only after that test.
     */
    private val user by lazy { SharedPreferencesUser.getInstance().getUser(this) }

    /**
     * These defaults are replaced in initData. The intent defaults differ from the field defaults:
     * a missing "status" or "showStatus" extra becomes 1, so booking is allowed, not -1.
     */
    private var expertId = -1
    private var isFree = 1
    private var status = -1
    private var showStatus = -1
    /**
     * Filled from the expert response and forwarded as "guuid"/"userId" extras; they stay empty
     * strings if a screen is opened before the response arrives.
     */
    var expert_guuid = ""
    var expert_userId = ""
    /**
     * The status bar colour is set before super.onCreate, and the layout is inflated here so that
     * the findViewById calls elsewhere in this class resolve.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false, false, R.color.status_blue)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_detail)
    }

    override fun initData() {

        // The extras must be read before getAPIs, which sends expertId in both requests.
        expertId = intent.getIntExtra("id", -1)
        isFree = intent.getIntExtra("isFree",1)
        status = intent.getIntExtra("status",1)
        showStatus = intent.getIntExtra("showStatus",1)
        // The observers are attached before showLoading and the requests, so each response,
        // including an error, reaches a handler that dismisses the loading indicator.
        initExpert()
        initPoint()

        showLoading()
        getAPIs()

        findViewById<ImageView>(R.id.ivBack).singleClick {
            finish()
        }

        this.findViewById<LinearLayout>(R.id.layoutDetail).setBackgroundResource(R.mipmap.bg_expert_detail_bottom)
        // Opens a bottom dialog; both the close icon and the confirm button only dismiss it.
        findViewById<RelativeLayout>(R.id.layoutSafeProtect).singleClick {
            val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_expert_detail_protect,null)
            val dialogView = BottomDialogView(this,contentView,true,true)
            dialogView.show()
            dialogView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dialogView.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                dialogView.dismiss()
            }
        }

        // Expands the full detail: it hides the bottom bar and summary layout, shows layoutDetail
        // and the collapse button, and makes the expand label INVISIBLE so it keeps its space.
        // tvShouqi below reverses each of these changes.
        findViewById<TextView>(R.id.tvExpertDetail).singleClick {
            this@ExpertDetailActivity.findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
            this@ExpertDetailActivity.findViewById<ConstraintLayout>(R.id.detailLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvExpertDetail).visibility = View.INVISIBLE
            this@ExpertDetailActivity.findViewById<LinearLayout>(R.id.layoutDetail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvShouqi).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvShouqi).singleClick {
            this@ExpertDetailActivity.findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.VISIBLE
            this@ExpertDetailActivity.findViewById<ConstraintLayout>(R.id.detailLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvExpertDetail).visibility = View.VISIBLE
            this@ExpertDetailActivity.findViewById<LinearLayout>(R.id.layoutDetail).visibility = View.GONE
            findViewById<TextView>(R.id.tvShouqi).visibility = View.GONE
        }

        // A radio change fires for both the newly checked and the unchecked button, so each
        // listener acts only when b is true. The order button turns grey when either status or
        // showStatus is 0; for example, status=1 and showStatus=0 still gives grey.
        findViewById<RadioButton>(R.id.rbOnline).setOnCheckedChangeListener { _, b ->
            if (b){
                findViewById<TextView>(R.id.tvOrder).text = "线上预约"
                findViewById<TextView>(R.id.tvDescribe).text = "一对一专家在线为您指点迷津"
                findViewById<ImageView>(R.id.ivOrderIcon).setImageResource(R.mipmap.ic_online_consult)
                if (status == 0 || showStatus == 0){
                    findViewById<TextView>(R.id.tvOrder).setBackgroundColor(this.resources.getColor(R.color.text_gray))
                }else{
                    findViewById<TextView>(R.id.tvOrder).setBackgroundColor(this.resources.getColor(R.color.transparent))
                }
            }
        }

        findViewById<RadioButton>(R.id.rbOffline).setOnCheckedChangeListener { _, b ->
            if (b){
                findViewById<TextView>(R.id.tvOrder).text = "线下预约"
                findViewById<TextView>(R.id.tvDescribe).text = "时间、地点灵活选择，咨询更高效"
                findViewById<ImageView>(R.id.ivOrderIcon).setImageResource(R.mipmap.ic_underline_consult)
                if (status == 0 || showStatus == 0){
                    findViewById<TextView>(R.id.tvOrder).setBackgroundColor(this.resources.getColor(R.color.text_gray))
                }else{
                    findViewById<TextView>(R.id.tvOrder).setBackgroundColor(this.resources.getColor(R.color.transparent))
                }
            }
        }

        // Mail mode ignores availability: the order button is always made clickable with a
        // transparent background.
        findViewById<RadioButton>(R.id.rbMail).setOnCheckedChangeListener { _, b ->
            if (b){
                findViewById<TextView>(R.id.tvOrder).text = "专家信箱"
                findViewById<TextView>(R.id.tvDescribe).text = "在线留言，咨询无忧"
                findViewById<ImageView>(R.id.ivOrderIcon).setImageResource(R.mipmap.ic_expert_mail)
                findViewById<TextView>(R.id.tvOrder).isClickable = true
                findViewById<TextView>(R.id.tvOrder).setBackgroundColor(this.resources.getColor(R.color.transparent))
            }
        }

        // A logged-in user whose isReal is 0 or 2 gets the info dialog and goes no further. With
        // an empty token the check is skipped and only expertSimpleEntity decides between opening
        // SendGiftActivity and showing the error toast.
        findViewById<LinearLayout>(R.id.tvSendMind).singleClick {

            if (Token.token.isNotEmpty() && (user.isReal == 0 || user.isReal == 2)){
                ModifyInfoDialogView(this).showDialog()
                return@singleClick
            }
            expertSimpleEntity?.let {
                this@ExpertDetailActivity.startActivity(Intent(this@ExpertDetailActivity, SendGiftActivity::class.java).apply {
                    putExtra("entity", it)
                    putExtra("id", it.id)
                    putExtra("isFree", isFree)
                    putExtra("guuid", expert_guuid)
                    putExtra("userId", expert_userId)
                })
            }

            if (expertSimpleEntity==null) {
                errorToast("尚未获得专家信息, 请稍后再试!")
            }
        }

        // The same identity check as the gift button runs first. After it, the checked radio
        // button picks the target, and if no button is checked the click does nothing.
        findViewById<TextView>(R.id.tvOrder).singleClick {
            if (Token.token.isNotEmpty() && (user.isReal == 0 || user.isReal == 2)){
                ModifyInfoDialogView(this).showDialog()
                return@singleClick
            }
            when{
                findViewById<RadioButton>(R.id.rbOnline).isChecked -> {
                    // The availability check comes before the entity check, so an unavailable
                    // expert gives the warning even when the expert data has not loaded.
                    if (status == 0 || showStatus == 0){
                        warningToast("专家目前不在线")
                        return@singleClick
                    }
                    expertSimpleEntity?.let {
                        this@ExpertDetailActivity.startActivity(Intent(this@ExpertDetailActivity, AppointmentActivity::class.java).apply {
                            // Type 1 marks an online booking and type 2, in the offline branch, an
                            // offline one; the rest of the extras are the same.
                            putExtra("type", 1)
                            putExtra("id", it.id)
                            putExtra("isFree", isFree)
                            putExtra("guuid", expert_guuid)
                            putExtra("userId", expert_userId)
                            putExtra("isFree", isFree)
                        })
                    }

                    if (expertSimpleEntity==null) {
                        errorToast("尚未获得专家信息, 请稍后再试!")
                    }
                }

                findViewById<RadioButton>(R.id.rbOffline).isChecked -> {
                    if (status == 0 || showStatus == 0){
                        warningToast("专家目前不在线")
                        return@singleClick
                    }
                    expertSimpleEntity?.let {
                        this@ExpertDetailActivity.startActivity(Intent(this@ExpertDetailActivity, AppointmentActivity::class.java).apply {
                            putExtra("type", 2)
                            putExtra("id", it.id)
                            putExtra("isFree", isFree)
                            putExtra("guuid", expert_guuid)
                            putExtra("userId", expert_userId)
                            putExtra("isFree", isFree)
                        })
                    }

                    if (expertSimpleEntity==null) {
                        errorToast("尚未获得专家信息, 请稍后再试!")
                    }
                }

                findViewById<RadioButton>(R.id.rbMail).isChecked -> {
                    expertSimpleEntity?.let {
                        this@ExpertDetailActivity.startActivity(Intent(this@ExpertDetailActivity, ExpertInformationActivity::class.java).apply {
                            putExtra("id", it.id)
                            putExtra("name", it.name)
                            putExtra("img", it.img)
                            // Passes the position text that the expert observer put in tvTip, so
                            // it is empty if the response has not arrived.
                            putExtra("info", findViewById<TextView>(R.id.tvTip).text)
                            putExtra("guuid", expert_guuid)
                            putExtra("userId", expert_userId)
                            putExtra("isFree", isFree)
                        })
                    }

                    if (expertSimpleEntity==null) {
                        errorToast("尚未获得专家信息, 请稍后再试!")
                    }
                }
            }
        }

        // Any model error closes the loading indicator and shows the message, whichever request
        // failed.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
    }

    /**
     * A logged-out user requests the expert by id only; a logged-in user also sends user.id. The
     * point list is requested in both cases.
     */
    private fun getAPIs(){
        if (Token.token.isEmpty()){
            model.getExpertInfo(expertId)
        }else{
            model.getExpertInfo(expertId,user.id)
        }
        model.getPoint(expertId)
    }

    private fun initPoint(){

        findViewById<TextView>(R.id.tvMorePoint).onclick {
            // Opens the full list with no extras, so it does not receive this expert's id.
            startActivity(Intent(this, ExpertTalkListActivity::class.java))
        }

        findViewById<RecyclerView>(R.id.rvPoint).layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off, so the RecyclerView does not take part in nested
        // scrolling with its parent.
        findViewById<RecyclerView>(R.id.rvPoint).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvPoint).adapter = pointAdapter

        // An empty point list hides the whole point section, including its title and more link; a
        // non-empty list shows the section and replaces the adapter data.
        model.pointLiveData.observe(this){
            dismissLoading()
            showPointLayer(it.isNotEmpty())
            pointAdapter.update(it)
        }
    }

    private fun initExpert(){
        model.expertLiveData.observe(this) { entity ->
            dismissLoading()

            // A new entity is made on each response, holding only id, name and img, and this is
            // what is sent to SendGiftActivity.
            expertSimpleEntity = ExpertSimpleEntity()
            expertSimpleEntity!!.id = entity.specialistId
            expertSimpleEntity!!.name = entity.username
            expertSimpleEntity!!.img = entity.img

            Glide.with(this).load(entity.img).cropCenterToRound().into(findViewById<ImageView>(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName).text = entity.username
            findViewById<TextView>(R.id.tvTip).text = entity.position

            // isConcern decides the starting follow label and icon state; any value other than 1
            // counts as not followed.
            isFollow = (entity.isConcern == 1)
            expert_guuid = entity.userGuuid
            expert_userId = entity.userId

            if (isFollow) {
                findViewById<TextView>(R.id.tvFollow).text = "已关注"
                findViewById<ImageView>(R.id.ivFollow).isSelected = true
            } else {
                findViewById<TextView>(R.id.tvFollow).text = "关注"
                findViewById<ImageView>(R.id.ivFollow).isSelected = false
            }

            // The HTML detail goes into a TextView through an image getter that loads embedded
            // images for that view. A null or empty info leaves the view unchanged.
            if (entity.info != null && entity.info.isNotEmpty()) {
               findViewById<TextView>(R.id.webViewDetail).text = Html.fromHtml(entity.info.trim(), ImageGetterUtils.MyImageGetter(this, findViewById(R.id.webViewDetail)), null)
            }
            // The comma-separated field becomes one label per item, so "a,b" gives two labels; an
            // empty field gives a single empty label, because split returns one empty string.
            val labels = entity.field.split(",")
            findViewById<LabelsView>(R.id.labels).labels =labels

            // The listener is set again on each response; it captures this entity's specialistId
            // but reads isFollow when clicked.
            findViewById<LinearLayout>(R.id.followLayout).singleClick {
                showLoading()
                model.follow(entity.specialistId, isFollow)
            }

            if (entity.lev != null && entity.lev.isNotEmpty()) {
                findViewById<TextView>(R.id.tvLevel).text = entity.lev
            }

            findViewById<TextView>(R.id.tvTimes).text = entity.adviceCount.toString()
            // The expert's message is shown after an opening quote mark and a line break.
            findViewById<TextView>(R.id.tvExpertSay).text = "“\n${entity.message}"
        }

        // A successful follow always sets the followed state, and the unfollow observer below
        // always clears it, whatever isFollow was before.
        model.followLiveData.observe(this) {
            dismissLoading()
            isFollow = true
            successToast(it)
            findViewById<TextView>(R.id.tvFollow).text = "已关注"
            findViewById<ImageView>(R.id.ivFollow).isSelected = true
        }

        model.disFollowLiveData.observe(this) {
            dismissLoading()
            isFollow = false
            successToast(it)
            findViewById<TextView>(R.id.tvFollow).text = "关注"
            findViewById<ImageView>(R.id.ivFollow).isSelected = false
        }
    }

    private fun showPointLayer(isShow:Boolean){
        showViews(pointLayer,isShow)
    }

    /**
     * Sets every view in the array to VISIBLE or GONE, so a hidden group takes no layout space.
     */
    private fun showViews(views:Array<View>,isShow:Boolean){
        if (isShow){
            views.forEach {
                it.visibility = View.VISIBLE
            }
        }else{
            views.forEach {
                it.visibility = View.GONE
            }
        }
    }

}
