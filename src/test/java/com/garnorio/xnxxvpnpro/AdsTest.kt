package com.garnorio.xnxxvpnpro

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.garnorio.xnxxvpnpro.activity.ActivityServer
import com.garnorio.xnxxvpnpro.activity.ActivityWeb
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private fun Activity.retries(name: String = "retryAttempt") =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as Int

    /** After the SDK's init callback the screen holds a banner and its interstitial fails, offline, and retries. */
    private fun assertAds(adsView: FrameLayout, retries: () -> Int) {
        assertTrue(Host.idleUntil { adsView.childCount > 0 })
        assertTrue(adsView.getChildAt(0) is MaxAdView)
        assertTrue(Host.idleUntil { retries() >= 2 })
    }

    @Test
    fun screensShowABannerAndRetryInterstitialsWithBackoff() {
        val server = Host.startServer()
        try {
            val main = Host.startMain()
            val failedAt = mutableListOf<Long>()
            val end = SystemClock.uptimeMillis() + 60_000
            while (failedAt.size < 3 && SystemClock.uptimeMillis() < end) {
                val before = main.retries()
                Thread.sleep(2)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                if (main.retries() > before) failedAt += SystemClock.uptimeMillis()
            }
            val waits = failedAt.zipWithNext { a, b -> b - a }
            assertTrue("$waits", waits.size == 2 && waits[0] in 2000..2999 && waits[1] in 4000..4999)
            assertAds(main.binding.adsView) { main.retries("retryAttemptDisconnect") }

            main.binding.buttonServer.performClick()
            val list = Host.start(shadowOf(main).nextStartedActivityForResult.intent) as ActivityServer
            assertAds(list.binding.adsView) { list.retries() }
            main.binding.buttonBrowser.performClick()
            val web = Host.next(main) as ActivityWeb
            assertAds(web.binding.adsView) { ActivityWeb.retryAttempt }
        } finally {
            server.destroy()
        }
    }
}
