/*
 * Robolectric tests of the splash screen. With the API up, it saves the servers and ads, then
 * opens the main screen and finishes. With the API down, it shows an error toast and stays.
 */
package com.garnorio.xnxxvpnpro

import com.garnorio.xnxxvpnpro.activity.ActivitySplash
import com.garnorio.xnxxvpnpro.activity.MainActivity
import com.garnorio.xnxxvpnpro.utils.PrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun splashSavesTheServersAndOpensMain() {
        val server = Host.startServer()
        try {
            val splash = Host.launch()
            assertTrue(splash is ActivitySplash)
            assertTrue(Host.next(splash) is MainActivity)
            assertTrue(splash.isFinishing)
            // The order matches the API's answer.
            assertEquals(listOf("United States", "Germany"), PrefsUtils.getFreeServers().map { it.name })
            assertEquals("YOUR_BANNER_AD_UNIT_ID", PrefsUtils.getAds()!!.banner)
        } finally {
            server.destroy()
        }
    }

    @Test
    fun failingStepShowsErrorAndStays() {
        // The server is started, then stopped and waited on until it exits, so every request from
        // the splash fails to connect.
        Host.startServer().apply { destroy(); waitFor() }
        val splash = Host.launch()
        Host.idleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(" Error loading server, please check your connection", ShadowToast.getTextOfLatestToast())
        // Always runs the full three seconds, to check that no later step starts another screen.
        Host.idleUntil(3) { false }
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(!splash.isFinishing)
    }
}
