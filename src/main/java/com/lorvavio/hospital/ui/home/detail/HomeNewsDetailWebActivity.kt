/*
 * Shows a news article in a pooled WebView and exposes a JavaScript bridge to the page under the
 * name "android". initData takes a view from WebViewPool, adds it to rootView and loads the
 * article page for the id passed in the intent. The back key walks the web history first. finish
 * loads about:blank, and onPageFinished clears history when that page loads. onDestroy passes the
 * view and its parent to WebViewPool.removeWebView.
 */
package com.lorvavio.hospital.ui.home.detail

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Picture
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.WindowManager
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.webview.BaseWebView
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.lorvavio.hospital.ui.mine.mall.Js2NativeInterface
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class HomeNewsDetailWebActivity : BaseAct() {

    var webUrl: String = ""
    lateinit var mWebView: BaseWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pan mode shifts the window instead of resizing the layout when the keyboard opens, and
        // the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_mall_web)
    }

    override fun initData() {
        showLoading()
        mWebView = WebViewPool.getInstance().getWebView(this.applicationContext)
        val rootLayout = this.findViewById(R.id.rootView) as ConstraintLayout
        rootLayout.addView(mWebView!!)
        // If the extra is missing, the id defaults to -1, and that value is still put into the
        // URL.
        val id  = intent.getIntExtra("id",-1)
        val jsCallJava = Js2NativeInterface(this)
        // Remote debugging of web contents is turned on only on API 19 or later and only in
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= 19 && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        mWebView.addJavascriptInterface(jsCallJava, "android")
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, s: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, s, favicon)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Clearing history on the blank page loaded by finish keeps the article and the
                // blank page out of the view's back stack.
                if (url.equals("about:blank")) {
                    mWebView!!.clearHistory()
                }
            }
        }

        // The loading indicator is dismissed on every picture callback, so the first rendered
        // frame hides it.
        mWebView.setPictureListener { _: WebView?, _: Picture? ->
            dismissLoading()
        }
        mWebView.loadUrl("https://host.example/newsdetail?id="+id)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history and only falls through to closing the activity
            // when there is nothing to go back to.
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        // Loading a blank page before finishing stops the article and triggers the history
        // clearing in onPageFinished.
        mWebView?.loadUrl("about:blank")
        super.finish()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            WebViewPool.getInstance().removeWebView(findViewById<ConstraintLayout>(R.id.rootView), mWebView!!)
        }
        super.onDestroy()
    }

}
