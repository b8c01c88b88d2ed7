/*
 * Robolectric tests of choosing a server and connecting or disconnecting the VPN from the main
 * screen. Each test starts the local API server and follows the splash to a fresh MainActivity.
 * Results that Android would deliver, from the server list and from the VPN consent screen, are
 * handed to main by hand through receiveResult. tearDown stops a running VPN, so the next test
 * starts disconnected.
 */
package com.garnorio.xnxxvpnpro

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.garnorio.xnxxvpnpro.activity.ActivityServer
import com.garnorio.xnxxvpnpro.activity.MainActivity
import com.garnorio.xnxxvpnpro.utils.PrefsUtils
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServerVpnTest {
    private lateinit var server: Process
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = Host.startServer()
        main = Host.startMain()
    }

    @After
    fun tearDown() {
        if (VpnStatus.isVPNActive()) OpenVPNThread.stop()
        server.destroy()
    }

    /** With no server chosen, connect opens the list; the row picked there connects once the user consents. */
    private fun pick(row: Int): ActivityServer {
        // Connect is clicked with no saved server, which starts the server list for a result.
        main.binding.buttonConnect.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val list = Host.start(request.intent) as ActivityServer
        val rows = list.binding.recyclerViewFree
        // Two rows are expected, matching the two servers the API serves.
        Host.idleUntil { rows.childCount == 2 }
        rows.getChildAt(row).performClick()
        // Passes the list's RESULT_OK back to main, as Android would when the list finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Main next starts the consent screen, and answering it with RESULT_OK is the user
        // allowing the VPN.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, null)
        // Waits until the on indicator shows that the connection is up.
        Host.idleUntil { main.binding.on.visibility == View.VISIBLE }
        return list
    }

    @Test
    fun pickingTheSecondServerChoosesItAndConnects() {
        // Row 1 is Germany, the second server in the API's list.
        val list = pick(1)
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("Germany", PrefsUtils.getServer().name)
        assertEquals("Germany", main.binding.name.text)
        assertTrue(VpnStatus.isVPNActive())
        assertEquals(View.VISIBLE, main.binding.circleBlur.visibility)
        assertFalse(main.binding.buttonConnect.isRippleAnimationRunning)
    }

    @Test
    fun backClosesTheListAndDeniedConsentToasts() {
        main.binding.buttonServer.performClick()
        val list = Host.start(shadowOf(main).nextStartedActivityForResult.intent) as ActivityServer
        list.binding.buttonBack.performClick()
        assertTrue(list.isFinishing)

        // With a server already saved, connect goes straight to the consent screen instead of the
        // list.
        PrefsUtils.saveServer(PrefsUtils.getFreeServers()[0])
        main.binding.buttonConnect.performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_CANCELED, null)
        // The toast text is matched exactly, leading and trailing spaces included.
        assertEquals(" Permission Deny !! ", ShadowToast.getTextOfLatestToast())
        assertFalse(VpnStatus.isVPNActive())
    }

    @Test
    fun disconnectAsksFirst() {
        pick(0)
        // Clicking connect while connected opens the disconnect dialog instead.
        main.binding.buttonConnect.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.dialog_disconnect_title), dialog.findViewById<TextView>(R.id.title).text)
        assertEquals(main.getString(R.string.dialog_disconnect_desc), dialog.findViewById<TextView>(R.id.description).text)
        // The negative button closes the dialog and leaves the VPN up.
        dialog.findViewById<Button>(R.id.buttonNegative).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(VpnStatus.isVPNActive())

        main.binding.buttonConnect.performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.dialog_disconnect_button1), dialog.findViewById<Button>(R.id.buttonPositive).text)
        dialog.findViewById<Button>(R.id.buttonPositive).performClick()
        // Waits for the indicator to hide as the disconnect completes.
        Host.idleUntil { main.binding.on.visibility == View.GONE }
        assertFalse(VpnStatus.isVPNActive())
        assertEquals(View.GONE, main.binding.on.visibility)
    }

    @Test
    fun disconnectWorksBeforeTheAdsAreReady() {
        // The looper is never idled here, so the second click and the dialog come before any ad
        // has loaded.
        PrefsUtils.saveServer(PrefsUtils.getFreeServers()[0])
        main.binding.buttonConnect.performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, null)
        main.binding.buttonConnect.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonPositive).performClick()
        assertFalse(VpnStatus.isVPNActive())
    }
}
