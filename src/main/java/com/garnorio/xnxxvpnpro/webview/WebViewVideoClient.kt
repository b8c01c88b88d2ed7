/*
 * A WebChromeClient that moves a page's fullscreen video into videoLayout and back, and forwards
 * location and file chooser requests to WebViewAdvancedVideo. customViewCallback carries the state
 * between show and hide: while it is set, fullscreen is on.
 */
package com.garnorio.xnxxvpnpro.webview

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Shows a page's fullscreen video in videoLayout in place of nonVideoLayout, and hands file
 * choosers and location requests to the web view.
 */
class WebViewVideoClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup,
    private val loadingView: View?,
    private val webView: WebViewAdvancedVideo
) : WebChromeClient() {

    interface ToggledFullscreenCallback {
        fun toggledFullscreen(fullscreen: Boolean)
    }

    private var toggledFullscreenCallback: ToggledFullscreenCallback? = null
    /**
     * Non-null exactly while a fullscreen video is shown.
     */
    private var customViewCallback: CustomViewCallback? = null

    fun setOnToggledFullscreen(callback: ToggledFullscreenCallback) {
        toggledFullscreenCallback = callback
    }

    /**
     * The page's video view fills videoLayout while nonVideoLayout is hidden; the registered
     * callback then hears true.
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customViewCallback = callback
        nonVideoLayout.visibility = View.GONE
        videoLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoLayout.visibility = View.VISIBLE
        toggledFullscreenCallback?.toggledFullscreen(true)
    }

    override fun onHideCustomView() {
        // Returns at once when no video is shown, so a repeated hide does nothing and the callback
        // hears false only once per show.
        val callback = customViewCallback ?: return
        customViewCallback = null
        videoLayout.visibility = View.GONE
        videoLayout.removeAllViews()
        nonVideoLayout.visibility = View.VISIBLE
        // Tells the WebView that its video view was taken down, after the page layout is visible
        // again.
        callback.onCustomViewHidden()
        toggledFullscreenCallback?.toggledFullscreen(false)
    }

    override fun getVideoLoadingProgressView() = loadingView

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) =
        webView.onGeolocationPrompt(origin, callback)

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ) = webView.openFileChooser(filePathCallback, fileChooserParams)
}
