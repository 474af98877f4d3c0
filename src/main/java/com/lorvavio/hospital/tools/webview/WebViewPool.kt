package com.lorvavio.hospital.tools.webview

import android.content.Context
import android.view.ViewGroup
import java.util.LinkedList

/**
 * Keeps created web views for reuse, because creating one is slow: init makes the first one,
 * getWebView hands out a free one (or a new one) and removeWebView takes it back.
 */
class WebViewPool private constructor() {
    private val free = LinkedList<BaseWebView>()

    fun getWebView(context: Context): BaseWebView = synchronized(free) { free.poll() } ?: BaseWebView(context.applicationContext)

    /** Takes the view out of its parent, clears what it showed and keeps it for the next screen. */
    fun removeWebView(parent: ViewGroup, webView: BaseWebView) {
        parent.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        synchronized(free) { free.add(webView) }
    }

    companion object {
        private val INSTANCE = WebViewPool()

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun init(context: Context) {
            synchronized(INSTANCE.free) { if (INSTANCE.free.isEmpty()) INSTANCE.free.add(BaseWebView(context.applicationContext)) }
        }
    }
}
