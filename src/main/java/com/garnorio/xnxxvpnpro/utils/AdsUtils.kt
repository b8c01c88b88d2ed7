package com.garnorio.xnxxvpnpro.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.garnorio.xnxxvpnpro.Config

object AdsUtils {

    private var bannerId = Config.BANNER_ID

    /** Takes the banner unit from the saved ads and starts the SDK early, before the screens ask. */
    fun init(context: Context) {
        PrefsUtils.getAds()?.banner?.let { bannerId = it }
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        AppLovinSdk.getInstance(context).initializeSdk()
    }

    /** Puts a MAX banner, 50dp high, into the container and loads it. */
    fun loadBannerAds(activity: Activity, adsView: FrameLayout) {
        val adView = MaxAdView(bannerId, activity)
        adView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (50 * activity.resources.displayMetrics.density).toInt()
        )
        adsView.removeAllViews()
        adsView.addView(adView)
        adView.loadAd()
    }
}
