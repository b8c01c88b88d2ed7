/*
 * Holds the main screen's views, each found once by id right after activity_main is inflated with
 * no parent; the activity then sets root as its content.
 */
package com.garnorio.xnxxvpnpro.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.garnorio.xnxxvpnpro.R
import com.skyfishjy.library.RippleBackground

/**
 * The constructor is private, so inflate is the only way to build one. A missing id fails here at
 * construction, since each property is non-null.
 */
class ActivityMainBinding private constructor(private val rootView: View) : ViewBinding {
    val adsView: FrameLayout = rootView.findViewById(R.id.adsView)
    val buttonBrowser: View = rootView.findViewById(R.id.buttonBrowser)
    val buttonConnect: RippleBackground = rootView.findViewById(R.id.buttonConnect)
    val buttonServer: View = rootView.findViewById(R.id.buttonServer)
    val circleBlur: View = rootView.findViewById(R.id.circleBlur)
    val flag: ImageView = rootView.findViewById(R.id.flag)
    val name: TextView = rootView.findViewById(R.id.name)
    val on: View = rootView.findViewById(R.id.on)
    val pp: View = rootView.findViewById(R.id.pp)
    val rate: View = rootView.findViewById(R.id.rate)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * JvmStatic makes inflate a static method, which BaseActivity finds by name through
         * reflection.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
