/*
 * Shows one case's detail screen: the case id from the intent drives every request made to
 * ExampleDetailModel, and the screen is filled in as the model's LiveData emit. getAPIs loads the
 * case, a three-item comment preview and a browse count. The case HTML gets its images restyled
 * with Jsoup and is shown in a WebView that leaves scrolling to the outer scrollView. Liking,
 * commenting, pull-to-refresh and sharing all reuse the same id. Each loading spinner is ended by
 * a data observer or by errorLiveData.
 */
package com.lorvavio.hospital.ui.home.example.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.auth.Util
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.SoftKeyBoardListener
import com.lorvavio.hospital.ui.home.example.detail.comment.ExampleCommentAdapter
import com.lorvavio.hospital.ui.home.example.detail.comment.ExampleCommentsListActivity
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_example_detail.*

import org.jsoup.Jsoup

import unnamed.errorToast
import unnamed.successToast

/**
 * 案例详情
 */

class ExampleDetailActivity : BaseAct() {

    /**
     * Assigned only in initData, so sendToWeiXin must not run before initData.
     */
    private lateinit var api : IWXAPI
    /**
     * Scoped to this activity through ViewModelProviders, so its LiveData outlive configuration
     * changes.
     */
    private val model: ExampleDetailModel by lazy {
        ViewModelProviders.of(this).get(ExampleDetailModel::class.java)
    }
    /**
     * Read once on first use; getAPIs uses it to choose between the two findCaseById calls.
     */
    private val user: UserDetailEntity? by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }
    private val commentAdapter: ExampleCommentAdapter by lazy {
        ExampleCommentAdapter()
    }
    /**
     * These views are shown or hidden together by showViews, depending on whether the comment
     * preview is empty.
     */
    private val messageLayer: Array<View> by lazy {
        arrayOf(rl2, tv1, divider1, tvMoreComment, rvMessage)
    }

    /**
     * Holds the latest like state from either the detail load or the like response; 1 means liked,
     * matching ivLike.isSelected.
     */
    var isLike: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example_detail)
    }

    override fun initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
        ivBack.singleClick {
            finish()
        }
        val currentUser = SharedPreferencesUser.getInstance().getUser(this)
        // This is -1 when the extra is absent, and it is passed on to the model unchanged.
        val id = intent.getIntExtra("id", -1)
        initExampleDetail(id)
        initComment(id)
        // Dismissed by the comment-list observer or by errorLiveData; the detail observer only
        // ends the pull-to-refresh indicator.
        showLoading()
        getAPIs(id)
        tvToTop.singleClick {
            scrollView.fling(0)
            scrollView.smoothScrollTo(0, 0)
        }
        llLike.onclick {
            showLoading()
            // Each tap sends the request again; the new count and state arrive through
            // caseLikeLiveData.
            model.caseLike(id)
        }
        model.caseLikeLiveData.observe(this, Observer {
            // For example, a likeNum of 12 displays as "赞12".
            tvLikeNum.text = "赞" + it?.likeNum
            isLike = it!!.isLike
            ivLike.isSelected = it.isLike == 1
            dismissLoading()
        })
        tvToComment.onclick {
            rlComment.visibility = View.VISIBLE
            etComment.isFocusable = true
            etComment.isFocusableInTouchMode = true
            etComment.requestFocus()
            etComment.findFocus()
            showSoftInput(etComment)
        }
        // Swaps the two bars on keyboard changes, so hiding the keyboard also collapses the
        // comment input.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                rlToComment.visibility = View.GONE
                rlComment.visibility = View.VISIBLE
            }

            override fun keyBoardHide(height: Int) {
                rlToComment.visibility = View.VISIBLE
                rlComment.visibility = View.GONE
            }
        })
        tvSendComment.singleClick {
            // Only a zero-length text is rejected; whitespace-only input is still sent.
            if (etComment.text.toString().isNotEmpty()) {
                model.addCaseComment(id, etComment.text.toString())
            } else {
                errorToast("请输入评论内容！")
            }
        }
        model.addCaseCommentLiveData.observe(this, Observer {
            // Reloading the first page of three makes a new comment appear in the preview; hiding
            // the keyboard then collapses the input through keyBoardHide.
            model.listCaseComment(id, 1, 3)
            hideSoftInput(etComment)
            successToast(it.toString())
        })
        model.addBrowseLiveData.observe(this, Observer {
            // The emitted browse count is formatted by CommonUtil.judgmentCostValue before
            // display.
            tvReadNum.text = CommonUtil.judgmentCostValue(it.toString())
        })
        // This is the shared failure path, and it stops both the loading dialog and the refresh
        // indicator.
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(it.toString())
            refreshLayout.finishRefresh()
        })
        // Pull-to-refresh re-runs all three requests; the indicator ends in the detail observer or
        // in errorLiveData.
        refreshLayout.setOnRefreshListener {
            getAPIs(id)
        }
        ivShare.singleClick {
            var title = tvExampleName.text.toString()
            var url = "http://share.example/shareCase?id="+id+"&userId="+currentUser?.id
            var description = tvExampleDescribe.text.toString()
            // Scene 0 is passed through as requestCode.
            sendToWeiXin(title,url,description,0)
        }
    }

    private fun getAPIs(id: Int) {
        // When a user id is stored, it is sent with the request, so the returned like state can be
        // specific to that user.
        if (user?.id == null) {
            model.findCaseById(id)
        } else {
            model.findCaseById(id, user!!.id)
        }
        // Page 1 with size 3 gives only a preview; tvMoreComment opens the full list.
        model.listCaseComment(id, 1, 3)
        model.addBrowse(id)
    }

    private fun initExampleDetail(id: Int) {
        //设置默认不显示水平、垂直滑块
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        //设置WebView禁止滑动
        webView.setOnTouchListener { v: View?, event: MotionEvent ->
            event.action == MotionEvent.ACTION_MOVE //消费事件，此时无法滑动
        }
        //让WebView可以跳转网页
        webView.webViewClient = WebViewClient()
        // Besides the fields, this redraws the like state and read count from the case itself.
        model.exampleDetailLiveData.observe(this, Observer {
            refreshLayout.finishRefresh()
            // The placeholder is shown until the image finishes loading or if it fails.
            Glide.with(this).load(it?.img).placeholder(R.mipmap.placeholder_business_middle).into(ivExample)
            tvExampleName.text = it?.title
            tvExampleDescribe.text = it?.abstractText
            tvDomain.text = it?.fieldName
            tvLikeNum.text = "赞" + it?.likeNum
            isLike = it!!.isLike
            ivLike.isSelected = it.isLike == 1
            tvReadNum.text = it.readNum.toString()
            var bodyStr: String? = it.body?.trim()?.toString()
            // parseBodyFragment wraps the fragment in a full html/body document, which is what
            // toString later outputs.
            var doc = Jsoup.parseBodyFragment(bodyStr)
            var imgEles = doc.getElementsByTag("img")
            for (e in imgEles) {
                // This makes images fit the view's width, so a 1200px-wide image in a 360px-wide
                // view is scaled to 360px with its aspect ratio kept.
                e.attr("style", "max-width:100% !important; height:auto !important;");
            }
            // The content is passed unencoded, with the charset given as the encoding argument.
            webView.loadDataWithBaseURL(null, doc.toString(), "text/html", "UTF-8", null);
        })
    }

    private fun initComment(id: Int) {
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.isNestedScrollingEnabled = false
        rvMessage.adapter = commentAdapter
        // An empty list hides the whole comment block, including the "more" link.
        model.exampleCommontListLiveData.observe(this, Observer {
            dismissLoading()
            showViews(messageLayer, it!!.isNotEmpty())
            commentAdapter.update(it)
        })
        tvMoreComment.singleClick {
            val intent = Intent()
            intent.setClass(this, ExampleCommentsListActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }
    }

    /**
     * Sets every given view to VISIBLE or to GONE.
     */
    private fun showViews(views: Array<View>, isShow: Boolean) {
        if (isShow) {
            for (i in views) {
                i.visibility = View.VISIBLE
            }
        } else {
            for (i in views.indices) {
                views[i].visibility = View.GONE
            }
        }
    }

    /**
     * Builds a webpage message with the app logo as its thumbnail and sends it through api;
     * requestCode becomes the destination scene.
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, requestCode: Int) {
        //初始化一个WXWebpageObject对象，填写分享的网页地址
        val webObj = WXWebpageObject()
        //初始化一个WXMediaMessage对象，填写标题、描述
        webObj.webpageUrl = openUrl;
        val webMsg = WXMediaMessage(webObj)
        webMsg.title = title
        webMsg.description = description
        //从资源文件中加载一个Bitmap
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
        webMsg.thumbData = Util.bmpToByteArray(bmp, true)
        //构造一个Req
        val req = SendMessageToWX.Req()
        // Because this is a fixed string, every share request carries the same transaction value.
        req.transaction = "supplier" //唯一标识，用于校验唯一性，可用当前时间值
        req.message = webMsg //分享的消息，上面构造的WXMediaMessage对象
        req.scene = requestCode //分享到哪里，可选择SendMessageToWX.Req.WXSceneSession(好友)|SendMessageToWX.Req.WXSceneTimeline(朋友圈)
        //调用api接口发送数据到微信
        api.sendReq(req);
    }
}
