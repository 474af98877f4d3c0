/*
 * Shows a fixed web page in a WebView taken from WebViewPool and added to rootView, with a loading
 * indicator until the page draws. A JavaScript bridge is exposed to the page under the name
 * "android". The WebViewClient tracks isRedirect and isPageOk, so that link clicks on a fully
 * loaded page are reloaded through loadUrl while redirects during a load are left to the WebView.
 * Back steps through web history before closing, finish blanks the page and marks history for
 * clearing, and onDestroy hands the view back to the pool.
 */
package com.lorvavio.hospital.ui.mine.mall

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Picture
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.tools.webview.BaseWebView
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_mall_web.*

class ThinkTankHallActivity : BaseAct() {

    var webUrl : String = ""

    lateinit var mWebView : BaseWebView

    // Set only by finish; once true, every later history update clears the WebView history.
    var IS_NEED_CLAER = false
    var isPageOk: Boolean = false
    var isRedirect: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this,false,true, R.color.bg_title)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_web)

    }

    override fun initData() {
        showLoading()

        mWebView = WebViewPool.getInstance().getWebView(applicationContext)

        rootView.addView(mWebView)


        webUrl = "https://hall.example/"


        val jni =
            Js2NativeInterface(this)

        // Remote debugging of web contents is switched on only for debuggable builds on KitKat or
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        mWebView.addJavascriptInterface(jni, "android")

        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A new load starts as a candidate clean load; shouldOverrideUrlLoading clears
                // isRedirect if a redirect happens before the load finishes.
                isRedirect = true
                isPageOk = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // isPageOk becomes true only if no URL override ran since onPageStarted: start
                // then finish gives true, while start, override, finish gives false.
                isPageOk = isRedirect
                if (url.equals("about:blank", ignoreCase = false) && view != null) {
                    view.clearHistory()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                isRedirect = false
                // On a settled page the URL is loaded explicitly and true is returned; during a
                // load, returning false lets the WebView follow the redirect itself.
                return if (isPageOk) {
                    if (url != null) view?.loadUrl(url)
                    true
                } else {
                    false
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (IS_NEED_CLAER && view != null) { //扔掉再刷新的历史记录
                    view.clearHistory()
                }
            }
        })
        mWebView.setPictureListener(object :
            com.tencent.smtt.sdk.WebView.PictureListener {
            override fun onNewPicture(
                webView: com.tencent.smtt.sdk.WebView?,
                p1: Picture?
            ) {
                // Runs on every new picture, so the first drawn picture ends the loading shown at
                // the start of initData.
                dismissLoading()
            }
        })

        mWebView.loadUrl(webUrl)
        Log.i("url",webUrl)


    }



    override fun onBackPressed() {
        // Steps back while there is an earlier history entry; otherwise the screen closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed only while web history exists; otherwise the default key
        // handling applies.
        return if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        // When this blank page finishes loading, onPageFinished clears the history.
        mWebView.loadUrl("about:blank")
        IS_NEED_CLAER = true
        super.finish()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            WebViewPool.getInstance().removeWebView(rootView, mWebView)
        }
        super.onDestroy()
    }
}
