package com.garnorio.xnxxvpnpro.webview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Gives the touched web view focus, so a page's text fields take keyboard input. */
class WebViewOnTouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !v.hasFocus()) v.requestFocus()
        return false
    }
}
