/*
 * Holds the browser screen's views from activity_web. WebViewClientCustom writes each page's URL
 * into toolbarTitle, and WebViewVideoClient swaps nonVideoLayout for videoLayout while a video
 * plays fullscreen.
 */
package com.garnorio.xnxxvpnpro.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.garnorio.xnxxvpnpro.R
import com.garnorio.xnxxvpnpro.webview.WebViewAdvancedVideo

class ActivityWebBinding private constructor(private val rootView: View) : ViewBinding {
    val adsView: FrameLayout = rootView.findViewById(R.id.adsView)
    val nonVideoLayout: FrameLayout = rootView.findViewById(R.id.nonVideoLayout)
    val swipeRefresh: SwipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh)
    /**
     * WebViewClientCustom overwrites whatever is typed here with setText each time a page starts.
     */
    val toolbarTitle: EditText = rootView.findViewById(R.id.toolbarTitle)
    val videoLayout: FrameLayout = rootView.findViewById(R.id.videoLayout)
    /**
     * Typed as the custom web view, so the screen can give it a Listener and a WebViewVideoClient.
     */
    val webView: WebViewAdvancedVideo = rootView.findViewById(R.id.webView)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityWebBinding(inflater.inflate(R.layout.activity_web, null, false))
    }
}
