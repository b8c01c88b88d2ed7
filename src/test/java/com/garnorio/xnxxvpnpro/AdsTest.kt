/*
 * Robolectric test that each screen places a MAX banner and retries failed interstitial loads with
 * growing waits. It reads the screens' private retry counters by reflection and drives the main
 * looper's clock while the local API server runs. Interstitial loads fail offline, as assertAds
 * expects.
 */
package com.garnorio.xnxxvpnpro

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.garnorio.xnxxvpnpro.activity.ActivityServer
import com.garnorio.xnxxvpnpro.activity.ActivityWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Reads a private field by name, so a renamed field fails with NoSuchFieldException.
     */
    private fun Activity.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
    private fun Activity.retries(name: String = "retryAttempt") = field(name) as Int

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
            // Each failed load k waits 2^k seconds before the next try, whichever failure is seen first;
            // a failure is seen up to one 10 ms step after it happens.
            val failures = mutableListOf<Pair<Int, Long>>()
            // The loop stops once three counter changes are seen or the clock passes end.
            val end = SystemClock.uptimeMillis() + 60_000
            var last = main.retries()
            while (failures.size < 3 && SystemClock.uptimeMillis() < end) {
                Thread.sleep(2)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                val count = main.retries()
                if (count != last) failures += count to SystemClock.uptimeMillis()
                last = count
            }
            // Each gap minus its expected wait. For example, count 1 seen at 5000 and count 2 at
            // 7004 leaves 7004 - 5000 - 2000 = 4.
            val waits = failures.zipWithNext { (count, at), (_, next) -> next - at - (1000L shl count) }
            // Three failures give two gaps, each allowed to come from 10 ms early to just under
            // one second late.
            assertTrue("$failures", waits.size == 2 && waits.all { it in -10..999 })
            assertAds(main.binding.adsView) { main.retries("retryAttemptDisconnect") }
            // The connect and disconnect interstitials must carry the unit ids from Config.
            assertEquals(listOf(Config.INTER_ID_Connect, Config.INTER_ID_Disconnect),
                listOf("interstitialAd", "interstitialAdDisconnect").map { (main.field(it) as MaxInterstitialAd).adUnitId })

            main.binding.buttonServer.performClick()
            // The server list is started for a result, so it is taken from the queue of activities
            // started for a result.
            val list = Host.start(shadowOf(main).nextStartedActivityForResult.intent) as ActivityServer
            assertAds(list.binding.adsView) { list.retries() }
            main.binding.buttonBrowser.performClick()
            val web = Host.next(main) as ActivityWeb
            // ActivityWeb's counter and interstitial are read from the class itself, not from an
            // instance.
            assertAds(web.binding.adsView) { ActivityWeb.retryAttempt }
            assertEquals(Config.INTER_ID_Browser, ActivityWeb.interstitialAd!!.adUnitId)
        } finally {
            server.destroy()
        }
    }
}
