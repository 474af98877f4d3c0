package com.lorvavio.hospital.tools.webview

import android.content.Context
import android.view.ViewGroup
import com.tencent.smtt.sdk.WebView

/** The app's web view: the X5 WebView with JavaScript and DOM storage on; it fills the place it is put in. */
class BaseWebView(context: Context) : WebView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
