/*
 * Shows the list of free servers saved in preferences and manages an interstitial ad for this
 * screen. On create the ad SDK is initialized and, once ready, loads a banner and the
 * interstitial. Separately, a loading dialog shows for two seconds, and then the interstitial is
 * shown if it has loaded by then. The interstitial reloads itself after being hidden or failing to
 * display, and retries failed loads with growing delays.
 */
package com.garnorio.xnxxvpnpro.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.garnorio.xnxxvpnpro.Config
import com.garnorio.xnxxvpnpro.adapter.AdapterServer
import com.garnorio.xnxxvpnpro.base.BaseActivity
import com.garnorio.xnxxvpnpro.databinding.ActivityServerBinding
import com.garnorio.xnxxvpnpro.utils.AdsUtils
import com.garnorio.xnxxvpnpro.utils.PrefsUtils

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

import spencerstudios.com.bungeelib.Bungee

class ActivityServer : BaseActivity<ActivityServerBinding>() {

    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Count of consecutive load failures; it is reset to zero on a successful load and sizes the
     * retry delay.
     */
    private var retryAttempt = 0
    private var adapterFree = AdapterServer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLovinSdk.getInstance(this)
            .setMediationProvider("max")
        AppLovinSdk.getInstance(this).initializeSdk { _ ->
            AdsUtils.loadBannerAds(this, binding.adsView)
            LoadMaxInterstitialAdServer()
        }

        setupRecyclerView()
        loading.show()
        Handler(Looper.myLooper()!!).postDelayed(
            {
                loading.dismiss()
                // If the SDK or the ad has not finished loading within the two seconds, nothing is
                // shown here.
                ShowMaxInterstitialServer()
            }, 2000
        )

        setupButton()

    }


    fun LoadMaxInterstitialAdServer() {
        interstitialAd = MaxInterstitialAd(Config.INTER_ID_Server, this)
        interstitialAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                retryAttempt = 0

            }

            override fun onAdDisplayed(maxAd: MaxAd) {

            }

            override fun onAdHidden(maxAd: MaxAd) {
                // Loads the next interstitial right after one is dismissed, so a later show call
                // can find it ready.
                interstitialAd!!.loadAd()
            }

            override fun onAdClicked(maxAd: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Retry with exponentially growing delays, capped at 64 seconds

                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6, retryAttempt)).toLong()
                )
                // For example, the first failure waits 2 s, the third 8 s, and the sixth and every
                // later one 64 s.
                Handler().postDelayed({ interstitialAd!!.loadAd() }, delayMillis)
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                interstitialAd!!.loadAd()
            }
        })

        interstitialAd!!.loadAd()
    }

    fun ShowMaxInterstitialServer() {
        if (interstitialAd?.isReady == true) {
            interstitialAd!!.showAd()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        Bungee.slideRight(this)
    }

    private fun setupButton() {
        binding.buttonBack.setOnClickListener {
            finish()
            Bungee.slideRight(this)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerViewFree.apply {
            layoutManager = LinearLayoutManager(this@ActivityServer)
            adapter = adapterFree
            // The free servers come from the list ActivitySplash stored in preferences, not from a
            // network call here.
            adapterFree.setupData(PrefsUtils.getFreeServers())
        }


    }


}
