/*
 * Runs a startup chain that fetches remote data in a fixed order and caches each result in
 * preferences before moving to MainActivity. After a two-second delay it requests ads, then
 * settings, then free servers, then premium servers. Each step starts the next only on SUCCESS, so
 * an ERROR at any step shows a toast and halts the chain on this screen. LOADING states are
 * ignored.
 */
package com.garnorio.xnxxvpnpro.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.garnorio.xnxxvpnpro.App
import com.garnorio.xnxxvpnpro.base.BaseActivity
import com.garnorio.xnxxvpnpro.databinding.ActivitySplashBinding
import com.garnorio.xnxxvpnpro.network.Status
import com.garnorio.xnxxvpnpro.utils.AdsUtils
import com.garnorio.xnxxvpnpro.utils.PrefsUtils

class ActivitySplash : BaseActivity<ActivitySplashBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.myLooper()!!).postDelayed(
            {
                getAds()
            }, 2000
        )
    }

    private fun getAds() {
        viewModel.getAds().observe(this@ActivitySplash) {
            when (it.status) {
                Status.SUCCESS -> {
                    // data is asserted non-null on SUCCESS, so a success carrying null data throws
                    // here.
                    PrefsUtils.saveAds(it.data!!)
                    // AdsUtils is initialized only after the ad data has been saved.
                    AdsUtils.init(this)
                    getSettings()
                }
                Status.ERROR -> {
                    App.toast("Error loading server, please check your connection")
                }
                Status.LOADING -> {

                }
            }
        }

    }

    private fun getSettings() {
        viewModel.getSettings().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    PrefsUtils.saveSettings(it.data!!)
                    getServerFree()
                }
                Status.ERROR -> {
                    App.toast("Error loading server, please check your connection")
                }
                Status.LOADING -> {
                }
            }
        }
    }


    private fun getServerFree() {
        viewModel.getServerFree().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // ActivityServer later reads this saved list to fill its recycler view.
                    PrefsUtils.saveFreeServers(it.data!!)
                    getServerPremium()
                }
                Status.ERROR -> {
                    App.toast("Error loading server, please check your connection")
                }
                Status.LOADING -> {
                }
            }
        }
    }

    private fun getServerPremium() {
        viewModel.getServerPremium().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    PrefsUtils.savePremiumServers(it.data!!)
                    // Both branches open MainActivity and finish the splash, so back navigation
                    // does not return here.
                    if (PrefsUtils.containsFirst()) {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    } else {

                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                }
                Status.ERROR -> {
                    App.toast("Error loading server, please check your connection")
                }
                Status.LOADING -> {
                }
            }
        }
    }
}
