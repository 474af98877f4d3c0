/*
 * Shows the web page named by the intent extra "url" in a web view taken from WebViewPool and
 * added to the layout's rootView. initData registers a JavaScript bridge and a client that holds
 * back network images while each page loads. It also adds a picture listener that hides the
 * loading indicator. The back key steps through web history before leaving the activity. onDestroy
 * detaches the view from rootView and returns it to the pool.
 */
package com.lorvavio.hospital.ui.home

import android.graphics.Bitmap
import android.graphics.Picture
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.webview.BaseWebView
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.lorvavio.hospital.ui.mine.mall.Js2NativeInterface
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewActivity : BaseAct() {
    lateinit var mWebView: BaseWebView
    var webUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_web_view)
    }

    override fun initData() {
        showLoading()

        mWebView = WebViewPool.getInstance().getWebView(this.applicationContext)

        val rootView = findViewById<FrameLayout>(R.id.rootView)
        rootView.addView(mWebView)
        val url = intent.getStringExtra("url")
        val js2NativeInterface = Js2NativeInterface(this)
        // Scripts in the page reach the Js2NativeInterface instance through the global name
        // "android".
        mWebView.addJavascriptInterface(js2NativeInterface, "android")

        mWebView.webViewClient=object :WebViewClient(){
            override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, s, bitmap)
                //页面开始加载时先屏蔽网络图片
                mWebView.settings.blockNetworkImage = true
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                //在页面加载完成之后调用
                if(url== "about:blank") {
                    mWebView.clearHistory()// 页面加载完成之后才执行清除标识
                }

                mWebView.settings.blockNetworkImage = false
            }
        }
        // The loading indicator shown at the start of initData is hidden when the view reports a
        // drawn picture, not when the page finishes.
        mWebView.setPictureListener { view, picture ->
            dismissLoading()
        }

        mWebView.loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity's default back handling runs only when the web view has no earlier
            // page.
            if (mWebView.canGoBack()) {
                mWebView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // The pooled view is removed from rootView and handed back before super.onDestroy
            // runs.
            WebViewPool.getInstance().removeWebView(findViewById<FrameLayout>(R.id.rootView), mWebView)
        }
        super.onDestroy()
    }
}
