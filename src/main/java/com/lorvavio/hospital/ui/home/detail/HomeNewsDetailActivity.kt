/*
 * Shows a news article in a WebView, loading a detail page keyed by the "id" intent extra. A back
 * button finishes the activity. initData looks views up by id, so the content view set in onCreate
 * must already exist.
 */
package com.lorvavio.hospital.ui.home.detail

import android.os.Bundle
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.singleClick

class HomeNewsDetailActivity : BaseAct() {
    override fun initData() {
        // A missing extra gives -1, which still goes into the URL.
        var id: Int = intent.getIntExtra("id", -1)

        disposables.add(
            findViewById<ImageView>(R.id.ivBack).singleClick { finish() }
        )
        findViewById<WebView>(R.id.webView).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // Returning true for ACTION_MOVE consumes drags, so touch cannot scroll the page;
            // other events reach the WebView.
            setOnTouchListener { _, p1 ->
                p1.action == MotionEvent.ACTION_MOVE
            }
            // A plain WebViewClient keeps link navigation inside this WebView instead of an
            // external browser.
            webViewClient = WebViewClient()
        }.loadUrl("http://news.example/newsdetail?id=$id")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_news_detail)
    }
}
