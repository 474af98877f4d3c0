package com.lorvavio.hospital.tools.webview

import android.content.Context
import com.tencent.smtt.sdk.WebView

/** The app's web view: the X5 WebView with JavaScript and DOM storage on. */
class BaseWebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
