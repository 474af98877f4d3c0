/*
 * Opens a pooled web view inside the activity's root layout and loads a page chosen from the
 * intent's "type" and "id" extras. initData builds the URL, registers a JavaScript bridge, and
 * installs a WebViewClient. That client's shared flags (isRedirect, isPageOk, IS_NEED_CLAER)
 * decide whether later navigations are blocked and when history is wiped. Back presses walk the
 * web history before the activity finishes. finish blanks the page and raises the clear flag, and
 * onDestroy passes the root layout and the view to WebViewPool.removeWebView.
 */
package com.lorvavio.hospital.ui.mine.mall

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.WindowManager
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.Config
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.tools.webview.BaseWebView
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class AnotherWebActivity : BaseAct() {
    var webUrl = ""
    /**
     * Copied from isRedirect when a page finishes. While it is true, shouldOverrideUrlLoading
     * blocks every further navigation.
     */
    var isPageOk = false
    /**
     * Raised in onPageStarted and lowered by shouldOverrideUrlLoading, so it is still true at
     * onPageFinished only if no URL override happened during that load.
     */
    var isRedirect = false

    /**
     * Set only by finish. Once it is true, every history update clears the back stack.
     */
    var IS_NEED_CLAER = false
    lateinit var mWebView: BaseWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_mall_web)
    }

    override fun initData() {
        showLoading()
        // The view comes from a shared pool and has to be added to rootView before use. onDestroy
        // passes the same layout and view pair to removeWebView.
        mWebView = WebViewPool.getInstance().getWebView(applicationContext)
        findViewById<ConstraintLayout>(R.id.rootView)!!.addView(mWebView)

        val bundle = intent
        if (bundle.extras != null) {
            val type = bundle.getStringExtra("type")
            if(type == "invite"){
                StatusBarUtil.setStatusColor(this, false, true, R.color.invite_status_color)
            }
            // A missing id falls back to -1, which the detail URLs then embed as is, e.g.
            // pdetails?id=-1.
            val shopId = bundle.getIntExtra("id", -1)
                // Any unknown or null type falls through to the else branch, which opens the shop
                // home page.
                webUrl = when (type) {
                    "mall" -> "https://shop.demo-app.example/"
                    "business" -> "https://appshare.demo-app.example/partake"
                    "business_detail" -> "https://appshare.demo-app.example/pdetails?id=$shopId"
                    "activity" -> "https://appshare.demo-app.example/"
                    "invite" -> "https://tank.demo-app.example/invite.html"
                    "service" -> "https://appshare.demo-app.example/serves"
                    "activity_detail" -> "https://appshare.demo-app.example/adetails?id=${shopId}"
                    "service_detail" -> "https://appshare.demo-app.example/servedetails?id=${shopId}"
                    "agreement" -> {
                        // An id that matches none of the five Config constants gives the plain
                        // agreement page. Each matching id adds its own type query parameter.
                        if (shopId != Config.VIP_AGREEMENT && shopId != Config.VIP_QUESTION && shopId != Config.USER_AGREEMENT && shopId != Config.SERVE_AGREEMENT && shopId != Config.SECRET_AGREEMENT)
                            "https://appshare.demo-app.example/agreement"
                        else if(shopId == Config.VIP_AGREEMENT)
                            "https://appshare.demo-app.example/agreement?type=vipAgreement"
                        else if(shopId == Config.VIP_QUESTION)
                            "https://appshare.demo-app.example/agreement?type=vipQuestion"
                        else if(shopId == Config.USER_AGREEMENT)
                            "https://appshare.demo-app.example/agreement?type=userAgreement"
                        else if(shopId == Config.SERVE_AGREEMENT)
                            "https://appshare.demo-app.example/agreement?type=serveAgreement"
                        else if(shopId == Config.SECRET_AGREEMENT)
                            "https://appshare.demo-app.example/agreement?type=appUseAgreement"
                        else "https://appshare.demo-app.example/agreement"
                    }
                    else -> "https://shop.demo-app.example/"
                }
            Log.i("url", webUrl)
        }
        val mJsToJavaInterface = Js2NativeInterface(this)
        // Remote inspection of web content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // Page scripts reach Js2NativeInterface through the global name "android".
        mWebView.addJavascriptInterface(mJsToJavaInterface, "android")
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A new load starts unconfirmed, and isPageOk stays false until onPageFinished
                // runs.
                isRedirect = true
                isPageOk = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Example: a page that loads with no override ends with isRedirect true, so
                // isPageOk becomes true and later links are blocked. A page that redirected
                // mid-load ends false and stays navigable.
                isPageOk = isRedirect
                // The blank page loaded by finish is dropped from history, so back cannot return
                // to it.
                if ("about:blank" == url) {
                    view?.clearHistory()
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // After finish raises the flag, each recorded entry wipes the history again.
                if(IS_NEED_CLAER)  view?.clearHistory()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //onPageFinished时若加载期间未发生重定向，isPageOk为true，此后的跳转被拦截；否则交由WebView加载
                isRedirect = false

                // Returning true tells the WebView not to load the URL; returning false lets it
                // load normally.
                return if (isPageOk) {
                    true
                } else {
                    false
                }
            }

        }
        // The loading indicator shown at the start of initData is dismissed on the first picture
        // callback.
        mWebView.setPictureListener { _, _ ->
            dismissLoading()
        }
        mWebView.loadUrl(webUrl)
        Log.i("url", webUrl)
    }

    override fun onBackPressed() {
        // Back first steps through the page's own history. Only when no earlier entry exists does
        // it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }

    }

    /**
     * 从webview的历史记录中过渡
     */
    fun goBackInWebView() {
        val historyList = mWebView.copyBackForwardList()
        var index = -1
        var last: String? = null

        (0 until historyList.size).forEach { i ->
            val url = historyList.getItemAtIndex(i).url
            Log.e("tag", "url-----" + url!! + "     index----" + i)
        }

        while (mWebView.canGoBackOrForward(index)) {
            val url = historyList.getItemAtIndex(-index).url
            last = url
            Log.e("tag", "first non empty" + url!! + "index:" + index)
            // The walk stops at the first history entry that is not about:blank. Otherwise it
            // moves one more step back.
            if (!historyList.getItemAtIndex(historyList.currentIndex + index).url.equals("about:blank")) {
                break
            } else {
                index--
            }
        }
        mWebView.goBackOrForward(index)
        // If no step back was possible, the loop never ran and last stays null, so the activity
        // closes.
        if (last == null) {
            finish()
        }

    }

    override fun finish() {


        // Blanks the page before finishing. onPageFinished and doUpdateVisitedHistory then erase
        // that blank entry from history.
        mWebView.loadUrl("about:blank")
        IS_NEED_CLAER = true
        super.finish()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // This runs before super.onDestroy, while rootView can still be looked up.
            WebViewPool.getInstance().removeWebView(findViewById<ConstraintLayout>(R.id.rootView)!!, mWebView)
        }
        super.onDestroy()
    }

}
