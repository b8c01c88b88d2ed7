/*
 * Binds activity_splash, which exposes no views by id; only its root is available, as the splash
 * screen's content.
 */
package com.garnorio.xnxxvpnpro.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.garnorio.xnxxvpnpro.R

class ActivitySplashBinding private constructor(private val rootView: View) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
