/*
 * Hosts an in-app browser screen that loads the URL passed in its start intent into a
 * video-capable web view, with a banner and an interstitial ad on top. The static open helper
 * starts it with the URL in an extra, and onCreate sets up the ad SDK, the web view and the
 * toolbar's address field. Page events from the web view come back through the listener methods
 * and drive the swipe-refresh spinner. Downloads, file-chooser results and location prompts go
 * through runtime permission checks before anything else happens. The video client calls back to
 * switch the window in and out of fullscreen.
 */
package com.garnorio.xnxxvpnpro.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import com.garnorio.xnxxvpnpro.Config
import com.garnorio.xnxxvpnpro.R
import com.garnorio.xnxxvpnpro.base.BaseActivity
import com.garnorio.xnxxvpnpro.databinding.ActivityWebBinding
import com.garnorio.xnxxvpnpro.utils.AdsUtils
import com.garnorio.xnxxvpnpro.webview.DownloadUtils
import com.garnorio.xnxxvpnpro.webview.WebViewAdvanced
import com.garnorio.xnxxvpnpro.webview.WebViewAdvancedVideo
import com.garnorio.xnxxvpnpro.webview.WebViewClientCustom
import com.garnorio.xnxxvpnpro.webview.WebViewOnTouchListener
import com.garnorio.xnxxvpnpro.webview.WebViewVideoClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import spencerstudios.com.bungeelib.Bungee
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class ActivityWeb : BaseActivity<ActivityWebBinding>(), SwipeRefreshLayout.OnRefreshListener,
    WebViewAdvanced.Listener {

    companion object {
        private const val DATA = "DATA"
        /**
         * Puts the URL under the DATA key, which setupWebView reads back to pick the first page,
         * then plays a slide-left transition.
         */
        fun open(context: Context, url: String) {
            val intent = Intent(context, ActivityWeb::class.java)
            intent.putExtra(DATA, url)
            context.startActivity(intent)
            Bungee.slideLeft(context)
        }

        /**
         * These live in the companion, so they are shared by every instance of this screen. Each
         * call to LoadMaxInterstitialAdBrowser replaces the ad object, and the retry count carries
         * over between instances.
         */
        var interstitialAd: MaxInterstitialAd? = null
        var retryAttempt = 0
    }

    private lateinit var webViewVideo: WebViewAdvancedVideo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        // Ads are only requested once the SDK reports it has finished initialising, so the banner
        // and interstitial are set up in this callback and not straight away.
        AppLovinSdk.getInstance(this).initializeSdk {
            AdsUtils.loadBannerAds(this, binding.adsView)
            LoadMaxInterstitialAdBrowser()
        }

        loading.show()
        // After a fixed 3 s the loading dialog is closed and the interstitial is shown only if it
        // has already loaded. If loading takes longer, nothing is shown here and no later attempt
        // is made from this code.
        Handler(Looper.myLooper()!!).postDelayed({
            loading.dismiss()
            ShowMaxInterstitialBrowser()
        }, 3000L)
        setupWebView()
        setupButton()
    }

    fun LoadMaxInterstitialAdBrowser() {
        interstitialAd = MaxInterstitialAd(Config.INTER_ID_Browser, this)
        interstitialAd!!.setListener(object : MaxAdListener {

            override fun onAdLoaded(maxAd: MaxAd) {
                // A successful load resets the count, so the next failure starts again from the
                // shortest delay.
                retryAttempt = 0
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                retryAttempt++
                // Exponential backoff, capped at 64 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(6.coerceAtMost(retryAttempt)).toLong())
                // Worked delays: retryAttempt 1 waits 2 s, 3 waits 8 s, and 6 or higher waits 2^6
                // = 64 s. The retry reloads whatever ad object the companion holds at that moment.
                Handler().postDelayed({ interstitialAd!!.loadAd() }, delayMillis)
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                // A fresh ad is requested after a failed display and after the ad is closed, so
                // one is ready for the next ShowMaxInterstitialBrowser call.
                interstitialAd!!.loadAd()
            }

            override fun onAdHidden(maxAd: MaxAd) {
                interstitialAd!!.loadAd()
            }

            override fun onAdClicked(maxAd: MaxAd) {}
            override fun onAdDisplayed(maxAd: MaxAd) {}
        })
        interstitialAd!!.loadAd()
    }

    fun ShowMaxInterstitialBrowser() {
        // showAd is only called when the ad reports ready, which avoids showing before a load has
        // completed.
        if (interstitialAd?.isReady == true) interstitialAd!!.showAd()
    }

    private fun setupButton() {
        binding.toolbarTitle.setOnClickListener {
            if (binding.toolbarTitle.isFocused) {
                binding.toolbarTitle.requestFocus()
                binding.toolbarTitle.clearFocus()
                binding.toolbarTitle.setSelection(binding.toolbarTitle.text!!.length, 0)
            } else {
                binding.toolbarTitle.requestFocus()
                binding.toolbarTitle.clearFocus()
            }
        }

        binding.toolbarTitle.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action on the keyboard is handled. Returning false for other
                // actions leaves them to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    var url = binding.toolbarTitle.text.toString()
                    // Text that is not a valid URL is appended to a fixed search base with only
                    // spaces escaped. For example, "cats dogs" becomes "cats%20dogs" after the
                    // base, and other characters pass through unchanged.
                    if (!URLUtil.isValidUrl(url)) {
                        url = "https://www.google.com/" + url.replace(" ", "%20")
                    }
                    webViewVideo.loadUrl(url)
                    return true
                }
                return false
            }
        })
    }

    private fun setupWebView() {
        webViewVideo = binding.webView
        webViewVideo.settings.javaScriptEnabled = true
        webViewVideo.settings.setGeolocationDatabasePath(this.filesDir.path)
        webViewVideo.settings.setAppCacheEnabled(true)
        webViewVideo.settings.setAppCachePath(cacheDir.absolutePath)
        webViewVideo.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webViewVideo.settings.domStorageEnabled = true
        webViewVideo.settings.databaseEnabled = true
        webViewVideo.settings.setGeolocationEnabled(true)
        webViewVideo.settings.setSupportZoom(true)
        webViewVideo.settings.builtInZoomControls = false
        val customUserAgent = ""
        if (!TextUtils.isEmpty(customUserAgent)) {
            webViewVideo.settings.userAgentString = customUserAgent
        }
        // Registers this activity as the WebViewAdvanced.Listener, so page start, finish and error
        // events reach showProgress and downloads reach onDownloadRequested.
        webViewVideo.setListener(this, this)
        webViewVideo.setGeolocationEnabled(true)
        webViewVideo.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webViewVideo.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val loading =
            layoutInflater.inflate(R.layout.dialog_progress, null)

        // The video client gets the normal layout and the fullscreen video layout to swap between.
        // It also gets its own progress view, inflated here and separate from the activity's
        // loading dialog.
        val videoClient = WebViewVideoClient(
            binding.nonVideoLayout,
            binding.videoLayout,
            loading,
            webViewVideo
        )

        videoClient.setOnToggledFullscreen(MyToggledFullscreenCallback())
        webViewVideo.webChromeClient = videoClient
        webViewVideo.webViewClient = WebViewClientCustom(this, binding)
        // A pull-to-refresh gesture calls onRefresh, which reloads the current page.
        binding.swipeRefresh.setOnRefreshListener(this)
        webViewVideo.requestFocus(View.FOCUS_DOWN)
        webViewVideo.setOnTouchListener(WebViewOnTouchListener())
        // The first page comes from the extra set by open.
        webViewVideo.loadUrl(intent.getStringExtra(DATA).toString())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Web view history and state are kept in the same bundle as the activity state, so the
        // back stack survives recreation.
        webViewVideo.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webViewVideo.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Forwarding resume and pause lets the web view resume and pause its own work together
        // with the activity.
        webViewVideo.onResume()
    }

    override fun onPause() {
        super.onPause()
        webViewVideo.onPause()
    }

    override fun onRefresh() {
        webViewVideo.reload()
    }

    /**
     * The swipe-refresh spinner doubles as the page-load indicator. It starts on page start and
     * stops on finish or on error, so a failed load does not leave it spinning.
     */
    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        showProgress(true)
    }

    override fun onPageFinished(url: String?) {
        showProgress(false)
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        showProgress(false)
    }

    override fun onDownloadRequested(
        url: String,
        suggestedFilename: String,
        mimeType: String,
        contentLength: Long,
        contentDisposition: String,
        userAgent: String?
    ) {
        // The download starts only after write storage access is granted. If it is denied, the
        // request is dropped with no message.
        TedPermission.create()
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    DownloadUtils.downloadFile(
                        this@ActivityWeb,
                        url,
                        suggestedFilename,
                        mimeType,
                        userAgent
                    )
                }

                override fun onPermissionDenied(deniedPermissions: MutableList<String>) {}
            })
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed to the web view only once read storage and camera access are
        // granted. If either is denied, the result is not delivered.
        TedPermission.create()
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    webViewVideo.onActivityResult(requestCode, resultCode, data)
                }

                override fun onPermissionDenied(deniedPermissions: MutableList<String>) {}
            })
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .check()
    }

    override fun onGeolocationPermissionsShowPrompt() {
        TedPermission.create()
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {

                }

                override fun onPermissionDenied(deniedPermissions: MutableList<String>) {

                }

            })
            .setPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .check()
    }

    private fun showProgress(show: Boolean) {
        binding.swipeRefresh.isRefreshing = show
    }

    override fun onBackPressed() {
        // Back first walks the web view's own history, and the screen closes with a slide-right
        // transition only when no earlier page is left.
        if (webViewVideo.canGoBack()) {
            webViewVideo.goBack()
            return
        }
        super.onBackPressed()
        Bungee.slideRight(this)
    }

    override fun onExternalPageRequest(url: String?) {}

    inner class MyToggledFullscreenCallback() :
        WebViewVideoClient.ToggledFullscreenCallback {
        /**
         * Entering fullscreen ORs the fullscreen and keep-screen-on flags into the window flags,
         * and leaving clears both with AND NOT. Writing the attributes back to window.attributes
         * applies the change. System UI is set to low profile while fullscreen and back to visible
         * afterwards.
         */
        override fun toggledFullscreen(fullscreen: Boolean) {
            if (fullscreen) {
                val attrs: WindowManager.LayoutParams = window.attributes
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                window.attributes = attrs
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            } else {
                val attrs: WindowManager.LayoutParams = window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                window.attributes = attrs
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }
}
