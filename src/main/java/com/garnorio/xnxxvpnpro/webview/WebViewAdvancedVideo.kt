package com.garnorio.xnxxvpnpro.webview

import android.content.Context
import android.util.AttributeSet

/** The browser's web view, whose fullscreen video WebViewVideoClient shows. */
class WebViewAdvancedVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebViewAdvanced(context, attrs)
