/*
 * Displays one message: the id and title come from the launching intent, MessageDetailModel
 * fetches the message, and the activity renders the result. Errors and data arrive through two
 * LiveData fields observed here, and either one dismisses the loading indicator. The message body
 * is HTML, rewritten with Jsoup before it is shown in a WebView whose own scrolling is blocked.
 */
package com.lorvavio.hospital.ui.message

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.MotionEvent
import android.webkit.WebViewClient

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick

import kotlinx.android.synthetic.main.activity_home_news_detail.*

import org.jsoup.Jsoup

import unnamed.errorToast

class MessageDetailActivity : BaseAct() {

    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity and kept across
     * configuration changes.
     */
    private val model: MessageDetailModel by lazy {
        ViewModelProviders.of(this).get(MessageDetailModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_news_detail)
    }

    override fun initData() {
        // A missing extra gives -1, which is passed to the request unchanged.
        val id = intent.getIntExtra("id", -1)
        val title = intent.getStringExtra("title")
        tvTitle.text = title
        ivBack.onclick { finish() }
        webView.isHorizontalScrollBarEnabled = false//水平不显示
        webView.isVerticalScrollBarEnabled = false; //垂直不显示


        // 拦截移动事件，禁止 WebView 自身滚动
        webView.setOnTouchListener { _, event ->
            event.action == MotionEvent.ACTION_MOVE
        }

        // WebView加载web资源

        webView.webViewClient = WebViewClient()


        showLoading()
        model.getInfo(id)
        model.errorLiveData.observe(this) { msg ->
            dismissLoading()
            errorToast(msg)
        }
        model.notifyLiveData.observe(this) {
            dismissLoading()
            // A null result only dismisses the loading indicator and leaves the views as they
            // were.
            if (it != null) {
                tvNewsTitle.text = it.messageTitle
                tvFrom.text = it.userOrSpecialistName
                tvTime.text = it.insDate

                var webDoc = Jsoup.parseBodyFragment(it.messageBody)
                var img_s = webDoc.getElementsByTag("img")
                for (i in img_s) {
                    // This replaces any inline style already on the image, so each picture shrinks
                    // to the view width and keeps its aspect ratio.
                    i.attr("style", "max-width:100% !important; height:auto !important;");
                }
                // The charset is given as the encoding argument, and the markup is passed through
                // as is, not read as base64 or percent-escaped.
                webView.loadDataWithBaseURL(
                    null, webDoc.toString(), "text/html", "UTF-8", null
                );
            }

        }


    }

}
