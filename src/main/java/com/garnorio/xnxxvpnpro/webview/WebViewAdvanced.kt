/*
 * Extends WebView to route downloads, file choosers and location prompts through one Listener and
 * host Activity, both set by setListener. The chrome client calls openFileChooser and
 * onGeolocationPrompt. The picked file comes back when the activity passes its result on to
 * onActivityResult. setListener must come first, because the chooser starts its intent from the
 * saved activity.
 */
package com.garnorio.xnxxvpnpro.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.GeolocationPermissions
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** A WebView that hands downloads, file choosers and location requests to its Listener. */
open class WebViewAdvanced @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface Listener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onDownloadRequested(
            url: String,
            suggestedFilename: String,
            mimeType: String,
            contentLength: Long,
            contentDisposition: String,
            userAgent: String?
        )
        fun onExternalPageRequest(url: String?)
        fun onGeolocationPermissionsShowPrompt()
    }

    companion object {
        /**
         * Tags the chooser's request so that onActivityResult ignores the results of other
         * requests.
         */
        const val REQUEST_CODE_FILE_PICKER = 51426
    }

    private var activity: Activity? = null
    private var listener: Listener? = null
    /**
     * Stays false until setGeolocationEnabled(true), so pages are refused location by default.
     */
    private var geolocationEnabled = false
    /**
     * The page's waiting chooser callback, non-null only between openFileChooser and its result.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    fun setListener(activity: Activity, listener: Listener) {
        this.activity = activity
        this.listener = listener
        // The file name is guessed from the URL, the content disposition and the mime type. For
        // example, a URL ending in report.pdf with no disposition gives report.pdf.
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            listener.onDownloadRequested(
                url,
                URLUtil.guessFileName(url, contentDisposition, mimeType),
                mimeType,
                contentLength,
                contentDisposition,
                userAgent
            )
        }
    }

    fun setGeolocationEnabled(enabled: Boolean) {
        geolocationEnabled = enabled
    }

    /** Tells the listener, then answers the page with what setGeolocationEnabled set. */
    fun onGeolocationPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        listener?.onGeolocationPermissionsShowPrompt()
        // The last argument, false, means the answer is not remembered for the origin, so the next
        // request asks again.
        callback?.invoke(origin, geolocationEnabled, false)
    }

    /** Opens the page's chooser; the picked file comes back through onActivityResult. */
    fun openFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        // A callback still waiting from an earlier chooser first gets null, so that page sees a
        // cancel.
        fileCallback?.onReceiveValue(null)
        fileCallback = callback
        // Throws if setListener has not set the activity.
        activity!!.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_PICKER)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != REQUEST_CODE_FILE_PICKER) return
        // Only the single file in intent.data is passed on; a cancel, or a result with no data,
        // gives the page null.
        fileCallback?.onReceiveValue(if (resultCode == Activity.RESULT_OK) intent?.data?.let { arrayOf(it) } else null)
        // Cleared so the next result cannot answer this page a second time.
        fileCallback = null
    }
}
