package com.garnorio.xnxxvpnpro.webview

import android.graphics.Bitmap
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garnorio.xnxxvpnpro.databinding.ActivityWebBinding

/** Shows the page's URL in the address bar and hands page events to the listener. */
class WebViewClientCustom(
    private val listener: WebViewAdvanced.Listener,
    private val binding: ActivityWebBinding
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        binding.toolbarTitle.setText(url)
        listener.onPageStarted(url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        listener.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            listener.onPageError(error.errorCode, error.description?.toString(), request.url.toString())
        }
    }

    /** Web pages load here; any other scheme goes to the listener. */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (URLUtil.isNetworkUrl(url)) return false
        listener.onExternalPageRequest(url)
        return true
    }
}
