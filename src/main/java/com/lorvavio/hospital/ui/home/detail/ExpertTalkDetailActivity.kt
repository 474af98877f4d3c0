/*
 * Shows one expert talk article with its author, like count, collection and follow state and a
 * message list, and lets the user like, collect, follow, comment, send a gift or share to WeChat.
 * onCreate reads the talk and specialist ids from the intent, then initData sets up the click
 * handlers, subscribes an observer to each LiveData of ExpertTalkDetailModel and starts the loads
 * through getAPIs. Results come back only through those observers. They update the views and the
 * expertSimpleEntity, isFollow and selected-state flags that the click handlers later read. The
 * activity registers on the default EventBus in initData and unregisters in onDestroy.
 */
package com.lorvavio.hospital.ui.home.detail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebViewClient
import android.arch.lifecycle.ViewModelProviders
import android.text.Html

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.auth.Util
import com.lorvavio.hospital.base.enums.PageTypeEnum
import com.lorvavio.hospital.base.event.PageChangeEvent
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.ExpertSimpleEntity
import com.lorvavio.hospital.tools.ImageGetterUtils
import com.lorvavio.hospital.ui.home.adapter.DetailMessageAdapter
import com.lorvavio.hospital.ui.order.SendGiftActivity
import com.pridanix.ktea.common.cropCenterToCircle
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vise.log.ViseLog

import kotlinx.android.synthetic.main.activity_expert_talk_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.warningToast
import com.pridanix.ktea.common.getInt

class ExpertTalkDetailActivity: BaseAct() {

    /**
     * Created and registered in initData; both sendToWeiXin overloads call it, so sharing before
     * initData would fail on an uninitialized lateinit.
     */
    private lateinit var api: IWXAPI
    /**
     * Null until the first talk response arrives. The comments, collect, like, snap and gift
     * handlers check it and show an error toast instead of acting.
     */
    private var expertSimpleEntity: ExpertSimpleEntity?=null
    private val model: ExpertTalkDetailModel by lazy {
        ViewModelProviders.of(this).get(ExpertTalkDetailModel::class.java)
    }
    /**
     * These three views are shown or hidden together by showViews, depending on whether the loaded
     * message list is empty.
     */
    private val messageLayer by lazy {
        arrayOf(tvTemp5, tvMoreMessage, rvMessage)
    }
    private val messageAdapter by lazy {
        DetailMessageAdapter(1)
    }

    /**
     * Mirrors the follow state: set from isConcern on each talk load, then set by the follow and
     * disfollow results, and passed to model.follow when the follow label is tapped.
     */
    private var isFollow = false

    private val user by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }
    //智库ID
    private var talkId: String = "-1"
    //专家Id
    private var specialistId: String = "-1"
    /**
     * title and articleAbstract hold the trimmed values from the latest talk; articleAbstract
     * becomes the description of the shared web page.
     */
    private var title = "-1"
    var articleAbstract: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_talk_detail)

        // If an extra is missing, "-1" is kept and later sent to the model as the id.
        talkId = intent.getStringExtra("id") ?: "-1"
        specialistId = intent.getStringExtra("id2") ?: "-1"
        ViseLog.d("it--------->id$talkId")
        ViseLog.d("it--------->id2$specialistId")
    }

    override fun initData() {

        // The SDK instance is created and the app id registered before any share request is sent
        // through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")

        EventBus.getDefault().register(this)
        tvMoreMessage.singleClick {
            if (expertSimpleEntity == null) {
                errorToast("尚未获得专家信息, 请稍后再试!")
            } else {
                val intent = Intent(this, ExpertTalkCommentsActivity::class.java).apply {
                    putExtra("id", talkId)
                }
                startActivity(intent)
            }
        }

        ivBack.singleClick {
            finish()
        }

        tvCollect.singleClick {
            // With no token, a TokenLose event is posted on RxBus instead of sending the request.
            if (Token.token.isEmpty()) {
                RxBus.BUS.post(TokenLose())
            }else{
                if (expertSimpleEntity == null) {
                    errorToast("尚未获得专家话题, 请稍后再试!")
                } else {
                    // Selected means the talk is collected, so "0" is sent to remove it and "1" to
                    // add it; the view only flips later, when the response code is 1.
                    if(tvCollect.isSelected){
                        model.getCollectSpecialistTalk(talkId,"0")
                    }else{
                        model.getCollectSpecialistTalk(talkId,"1")
                    }
                }
            }
        }

        rlMind.singleClick {
            expertSimpleEntity?.let {
                // The gift screen gets the entity itself plus its numeric id, and the same id as a
                // string under two more keys.
                val intent = Intent(this, SendGiftActivity::class.java).apply {
                    putExtra("entity", it)
                    putExtra("id", it.id)
                    putExtra("guuid", it.id.toString())
                    putExtra("userId", it.id.toString())
                }
                startActivity(intent)
            }
            if (expertSimpleEntity == null) {
                errorToast("尚未获得专家信息, 请稍后再试!")
            }
        }

        tvComment.singleClick {
            if (Token.token.isEmpty()) {
                RxBus.BUS.post(TokenLose())
            } else {
                val intent = Intent(this, CommentActivity::class.java).apply {
                    putExtra("id", talkId)
                    putExtra("type", 2)
                }
                // onActivityResult does not check this request code; it reloads messages only for
                // result code 2 with a "code" extra of 100.
                startActivityForResult(intent, 1)
            }
        }
        //点赞
        ivLike.singleClick {
            if (Token.token.isEmpty()) {
                RxBus.BUS.post(TokenLose())
            }else{
                if (expertSimpleEntity == null) {
                    errorToast("尚未获得专家话题, 请稍后再试!")
                } else {
                    model.like(talkId)
                }
            }
        }

        // The snap panel sends the same like request as ivLike, but without the token check.
        rlSnap.singleClick {
            if(expertSimpleEntity == null){
                errorToast("尚未获得专家话题, 请稍后再试!")
            }else{
                model.like(talkId)
            }
        }

        // Pull-to-refresh reruns every load; the refresh indicator stops when a talk arrives or an
        // error is reported.
        refreshLayout.setOnRefreshListener {
            getAPIs()
        }

        model.errorLiveData.observe(this) {
            dismissLoading()
            refreshLayout.finishRefresh()
            // Every error clears loading and refresh, but the one error text compared here is not
            // shown as a toast.
            if("token无效"!=it)errorToast(it)
        }

        //初始化话题
        initTalk()
        //初始化消息
        initMessage()
        //初始化点赞
        initLikes()
        //初始化收藏
        initgetCollectSpecialistTalk()

        showLoading()

        getAPIs()

        ivShare.singleClick {
            if (!api.isWXAppInstalled){
                warningToast("您还未安装微信客户端")
            }else{
                // The share link carries the talk id, specialist id and current user id as query
                // parameters, with the visible title and the abstract as message text.
                sendToWeiXin(tvTopTitle.text.toString(),"http://app.share.example/sharebank?articleId="+talkId+"&specialistId="+specialistId+"&userId="+user.id,articleAbstract,0)
            }}

    }
    //初始化点赞
    private fun initLikes() {
        //所有点赞数
        model.allTalkLikeLiveData.observe(this) {
            dismissLoading()
            tvSnap.text = it

        }
        //点赞
        model.likeLiveData.observe(this){
            // The response is parsed as JSON. On code "1", the UI switches to liked only if it was
            // not liked already, and the count is raised locally, e.g. "12" becomes "13".
            // getAllLike then replaces it with the server total.
            val type = it.toJsonObject().getString("code")
            if (type == "1"){

                if (!ivLike.isSelected){
                    //发射收藏
                    EventBus.getDefault().post(PageChangeEvent(PageTypeEnum.COLLECTION, "收藏"))
                    ivLike.isSelected = true
                    rlSnap.setBackgroundResource(R.drawable.talk_detail_snap)
                    ivSnap.setImageResource(R.drawable.like_check)
                    tvSnap.setTextColor(Color.parseColor("#ffffff"))
                    tvSnap.text = (tvSnap.text.toString().toInt() + 1).toString()
                }
            }
            val msg = it.toJsonObject().getString("msg")
            infoToast(msg)

            model.getAllLike(talkId)
        }
    }
    //初始化收藏
    private fun initgetCollectSpecialistTalk() {
        // Captured before any change so that uncollecting can restore the layout's own colour
        // list.
        val defaultCollectColors = tvCollect.textColors
        model.collectSpecialistTalkLiveData.observe(this){

            ViseLog.d("it---------> $it")
            val jv = it.toJsonObject()
            // Code 1 toggles the collected state, -2 shows an info toast with the message, and any
            // other code shows an error toast.
            when(jv.getInt("code")){
                1->{

                    //发射收藏
                    EventBus.getDefault().post(PageChangeEvent(PageTypeEnum.COLLECTION, "收藏"))
                    successToast(jv.getString("msg"))
                    // On code 1 the selected state flips. The text colour is set when turning
                    // collection on and restored to the layout colour when turning it off.
                    if(tvCollect.isSelected){
                        tvCollect.setTextColor(defaultCollectColors)
                        tvCollect.isSelected = false
                    }else{
                        tvCollect.setTextColor(Color.parseColor("#477EE7"))
                        tvCollect.isSelected = true
                    }
                }
                -2->{
                    infoToast(jv.getString("msg"))
                }
                else->{
                    errorToast(jv.getString("msg"))
                }
            }
        }

    }

    /**
     * Without a token, messages and talk are requested with no user id or with an empty one. With
     * a token, the stored user's id is sent. Like totals are fetched either way.
     */
    private fun getAPIs() {
        if (Token.token.isEmpty()) {
            model.getMessage(talkId)
            model.getTalk(talkId, specialistId, "")
        }else {
            model.getMessage(talkId, user.id)
            model.getTalk(talkId, specialistId,  user.id)
        }
        model.getAllLike(talkId)
    }

    private fun initTalk() {

        webViewDetailPoint.isHorizontalScrollBarEnabled = false //水平不显示小方块
        webViewDetailPoint.isVerticalScrollBarEnabled = false //垂直不显示小方块
        //拦截移动事件
        webViewDetailPoint.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> //移动时禁止
                    true
                else ->
                    false
            }
        }
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app.
        webViewDetailPoint.webViewClient = WebViewClient()
        model.talkLiveData.observe(this) {
            dismissLoading()
            refreshLayout.finishRefresh()

            val simpleEntity = ExpertSimpleEntity()
            // The entity keeps only the id, name and image, which is what the gift screen
            // receives.
            simpleEntity.id = it.specialistId.toString().toInt()
            simpleEntity.name = it.username
            simpleEntity.img = it.img
            expertSimpleEntity = simpleEntity

            Glide.with(this)
                .load(it.img)
                .cropCenterToCircle()
                .into(ivIcon)
            tvTopTitle.text = it.articleTitle.trim()
            title = it.articleTitle.trim()
            articleAbstract = it.articleAbstract.trim()

            tvName.text = it.username
            tvTime.text = it.updDate
            tvMainPoint.text = it.articleTitle.trim()

            // The body is rendered twice: as a Spanned in tvDetailPoint, with images loaded
            // through MyImageGetter, and as HTML in the WebView.
            tvDetailPoint.text = Html.fromHtml(it.articleBody.trim(), ImageGetterUtils.MyImageGetter(this,tvDetailPoint), null)


            // Every img tag is forced to the page width with its height following the aspect
            // ratio, so wide images do not overflow the WebView.
            val doc = Jsoup.parseBodyFragment(it.articleBody.trim())
            val elements = doc.getElementsByTag("img")
            for (element in elements) {
                element.attr("style","max-width:100% !important; height:auto !important;")
            }
            webViewDetailPoint.loadDataWithBaseURL(null, doc.toString(), "text/html", "UTF-8", null)

            tvReadNum.text = "阅读" + it.readNum
            tvSnap.text = it.likeNum.toString() + ""
            isFollow = it.isConcern == 1
            if (isFollow) {
                tvFollow.text = "已关注"
                tvFollow.isSelected = true
            } else {
                tvFollow.text = "+关注"
                tvFollow.isSelected = false
            }
            // Any non-zero isCollect counts as collected, while isLike and isConcern must equal 1.
            if(it.isCollect != 0){
                tvCollect.isSelected = true
            }else{
                tvCollect.isSelected = false
            }
            if (it.isLike == 1){
                ivLike.isSelected = true
                rlSnap.setBackgroundResource(R.drawable.talk_detail_snap)
                ivSnap.setImageResource(R.drawable.like_check)
                tvSnap.setTextColor(Color.parseColor("#ffffff"))
            }else{
                ivLike.isSelected = false
                rlSnap.setBackgroundResource(R.drawable.talk_detail_nosnap)
                ivSnap.setImageResource(R.drawable.like_uncheck)
                tvSnap.setTextColor(Color.parseColor("#999999"))
            }
            // The handler reads isFollow when tapped, so it always sends the latest state,
            // together with this response's specialistId.
            disposables.add(tvFollow.singleClick { _ ->
                showLoading()
                model.follow(it.specialistId, isFollow)
            })
        }
        // The follow and unfollow results each set isFollow and the label directly, without
        // reloading the talk.
        model.followLiveData.observe(this) {
            dismissLoading()
            isFollow = true
            successToast(it)

            tvFollow.text = "已关注"
            tvFollow.isSelected = true

        }
        model.disFollowLiveData.observe(this) {
            dismissLoading()
            isFollow = false
            successToast(it)

            tvFollow.text = "+关注"
            tvFollow.isSelected = false
        }
    }

    private fun initMessage() {
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.isNestedScrollingEnabled = false
        rvMessage.adapter = messageAdapter
        model.messageLiveData.observe(this) {
            dismissLoading()
            // An empty list hides the header, the "more" link and the list itself.
            showViews(messageLayer, it.isNotEmpty())
            messageAdapter.update(it)
        }
    }

    private fun showViews(views: Array<View>, isShow: Boolean) {
        if (isShow) {
            views.forEach {
                it.visibility = View.VISIBLE
            }
        } else {
            views.forEach {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the main thread. Only EXPERTTALK events reload messages, using the same token check
     * as getAPIs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(changeEvent: PageChangeEvent) {
        Log.d("PageChangeEvent--->", "EXPERTTALK")
        if (changeEvent.pageTypeEnum == PageTypeEnum.EXPERTTALK) {
            if (Token.token.isEmpty()) {
                model.getMessage(talkId)
            }else {
                model.getMessage(talkId, user.id)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 2 with a "code" extra of 100 triggers a message reload; a null intent
        // or other codes are ignored.
        if (resultCode == 2 && data != null) {
            if (data.getIntExtra("code", -1) == 100) {
                showLoading()
                if (Token.token.isEmpty()) {
                    model.getMessage(talkId)
                }else {
                    model.getMessage(talkId, user.id)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initData, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this)
    }


    /**
     * 分享网页到微信
     */
    fun sendToWeiXin(title: String,openUrl: String, description: String,requestCode:Int) {
        // The thumbnail comes from the app logo, and the scene is passed through unchanged from
        // requestCode.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = openUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
        msg.thumbData = Util.bmpToByteArray(bmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }

    /**
     * Shares the bitmap itself as an image, with a 50x50 scaled copy as its thumbnail.
     */
    fun sendToWeiXin(requestCode:Int,bitmap :Bitmap) {
        val imgObj = WXImageObject(bitmap)

        val msg = WXMediaMessage(imgObj)
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }


}
