package com.garnorio.xnxxvpnpro

import android.view.View
import com.garnorio.xnxxvpnpro.activity.MainActivity
import com.garnorio.xnxxvpnpro.utils.PrefsUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app from its launcher and prints what the main screen shows. It starts the stand-in
 * API server itself unless -Dserver.url names one.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = if (System.getProperty("server.url") == null) Host.startServer() else null
        try {
            val splash = Host.launch()
            println("Started ${splash.javaClass.simpleName}, API at ${System.getProperty("server.url")}")
            Host.idleUntil { shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
            ShadowToast.getTextOfLatestToast()?.let {
                println("Toast:${it}\nStill on ${splash.javaClass.simpleName}")
                return
            }
            val main = Host.next(splash) as MainActivity
            val binding = main.binding
            println("Free servers saved: ${PrefsUtils.getFreeServers().joinToString { it.name }}")
            println("Main screen: server \"${binding.name.text}\", connected: ${binding.on.visibility == View.VISIBLE}")
        } finally {
            server?.destroy()
        }
    }
}
