/*
 * Holds the server list screen's views from activity_server: the ad container, the back button and
 * the RecyclerView that shows the servers.
 */
package com.garnorio.xnxxvpnpro.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.garnorio.xnxxvpnpro.R

class ActivityServerBinding private constructor(private val rootView: View) : ViewBinding {
    val adsView: FrameLayout = rootView.findViewById(R.id.adsView)
    val buttonBack: View = rootView.findViewById(R.id.buttonBack)
    val recyclerViewFree: RecyclerView = rootView.findViewById(R.id.recyclerViewFree)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Static, so BaseActivity's reflective lookup of inflate finds it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityServerBinding(inflater.inflate(R.layout.activity_server, null, false))
    }
}
