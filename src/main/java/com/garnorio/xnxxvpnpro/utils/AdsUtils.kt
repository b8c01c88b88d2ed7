package com.garnorio.xnxxvpnpro.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.garnorio.xnxxvpnpro.Config

object AdsUtils {

    private var bannerId = Config.BANNER_ID

    /**
     * Takes the banner unit from the saved ads. The SDK itself is started by each screen, since a
     * second initializeSdk before the first one ends never calls back.
     */
    fun init(context: Context) {
        PrefsUtils.getAds()?.banner?.let { bannerId = it }
    }

    /** Puts a MAX banner, 50dp high, into the container and loads it. */
    fun loadBannerAds(activity: Activity, adsView: FrameLayout) {
        val adView = MaxAdView(bannerId, activity)
        adView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (50 * activity.resources.displayMetrics.density).toInt()
        )
        adsView.addView(adView)
        adView.loadAd()
    }
}
