/*
 * Hosts a pooled web view for shop, business and activity pages selected by the intent's "type"
 * and "id" extras, and intercepts Alipay H5 payments. initData builds the URL and attaches a
 * JavaScript bridge. It also attaches a WebChromeClient that finishes the activity when a page
 * closes its window. Its WebViewClient holds back network images until load ends and routes every
 * http(s) navigation through PayTask. finish blanks the page, and onDestroy gives the view to
 * WebViewPool.removeWebView.
 */
package com.lorvavio.hospital.ui.mine.mall

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.tools.webview.BaseWebView
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import unnamed.successToast

class MallWebActivity : BaseAct() {
    var webUrl = ""

    lateinit var mWebView: BaseWebView

    /**
     * A page that closes its own window ends up here, and that finishes the whole activity.
     */
    fun initWebChromeClient(): WebChromeClient = object : WebChromeClient(){
        override fun onCloseWindow(p0: WebView?) {
            super.onCloseWindow(p0)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_web)

    }


    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        mWebView = WebViewPool.getInstance().getWebView(applicationContext)
        findViewById<ConstraintLayout>(R.id.rootView)!!.addView(mWebView)

        val bundle = intent
        if (bundle.extras != null) {
            val type = bundle.getStringExtra("type")
            val shopId = bundle.getIntExtra("id", -1)
            // Only five types are recognised here. Anything else, including null, opens the shop
            // home page, and a missing id becomes -1 in detail URLs.
            webUrl = when (type) {
                "mall" -> "https://shop.demo-app.example/"
                "business" -> "https://appshare.demo-app.example/partake"
                "business_detail" -> "https://appshare.demo-app.example/pdetails?id=$shopId"
                "activity" -> "https://appshare.demo-app.example/"
                "activity_detail" -> "https://appshare.demo-app.example/adetails?id=${shopId}"
                else -> "https://shop.demo-app.example/"
            }
        }

        val mJsToJavaInterface = Js2NativeInterface(this)
        mWebView.addJavascriptInterface(mJsToJavaInterface, "android")
        mWebView.webChromeClient = initWebChromeClient()
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Network images are held back while a page loads and released again in
                // onPageFinished.
                mWebView.settings.blockNetworkImage = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mWebView.settings.blockNetworkImage = false
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any non-web scheme is swallowed. Returning true means the WebView loads nothing,
                // and nothing is launched here.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true
                }
                Log.i("MallWebActivity", "---webUrl$url")

                // The Alipay SDK inspects the URL. If it recognises a payment page, it takes over
                // and reports back through onPayResult; otherwise it returns false.
                val isIntercepted = PayTask(this@MallWebActivity)
                        .payInterceptorWithUrl(url, true, object : H5PayCallback {
                            override fun onPayResult(result: H5PayResultModel) {
                                val returnUrl = result.returnUrl
                                Log.i("MallWebActivity", "---returnUrl$returnUrl")
                                val resultCode = result.resultCode

                                // Both the return-page load and the toast are posted to the UI
                                // thread with runOnUiThread rather than run directly in the
                                // callback.
                                if (!TextUtils.isEmpty(returnUrl)) {
                                    runOnUiThread { view.loadUrl(returnUrl) }
                                }

                                // Only result code "9000" shows the success toast. Any other code
                                // does nothing beyond loading a non-empty returnUrl.
                                if (TextUtils.equals(resultCode, "9000")) {
                                    runOnUiThread { successToast("支付成功") }
                                }
                            }
                        })




                if (isIntercepted) {
                    return true
                } else {
                    // URLs the SDK does not intercept are loaded by hand in the same view. True is
                    // returned either way, so the WebView never loads a URL on its own.
                    view.loadUrl(url)
                }
                return true
            }
        }
        // The loading indicator is dismissed once the page reports a picture.
        mWebView.setPictureListener { _, _ ->
            dismissLoading()
        }
        // A time query parameter makes each load unique. For example, ".../pdetails?id=5" becomes
        // ".../pdetails?id=5&time=<millis>", while the shop root gets "?time=<millis>".
        mWebView.loadUrl(webUrl + (if (webUrl.contains("?")) "&" else "?") + "time=" + System.currentTimeMillis())
        Log.i("url", webUrl)
    }

    override fun onBackPressed() {
        // Back first steps through the web history. Only when no earlier entry exists does it
        // close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }

    }

    override fun finish() {


        // Blanks the page in the pooled view before the activity finishes.
        mWebView.loadUrl("about:blank")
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
