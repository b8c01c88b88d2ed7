/*
 * Drives the main VPN screen: it shows the saved server, starts or stops an OpenVPN connection
 * through the system consent flow, and updates the connect button from connection-state
 * broadcasts. After the AppLovin SDK initializes, two MAX interstitials are loaded. One is shown
 * when a connect the user started reaches CONNECTED, and the other after the user confirms a
 * disconnect. The public IP is fetched on create and on each DISCONNECTED state, and after
 * CONNECTED it is polled until it changes. The isButtonClicked flag ties a user tap to the later
 * CONNECTED broadcast, and the receiver and state listener are active only between onResume and
 * onPause.
 */
package com.garnorio.xnxxvpnpro.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.garnorio.xnxxvpnpro.App
import com.garnorio.xnxxvpnpro.Config
import com.garnorio.xnxxvpnpro.R
import com.garnorio.xnxxvpnpro.base.BaseActivity
import com.garnorio.xnxxvpnpro.databinding.ActivityMainBinding
import com.garnorio.xnxxvpnpro.utils.AdsUtils
import com.garnorio.xnxxvpnpro.utils.PrefsUtils
import com.garnorio.xnxxvpnpro.widget.BaseDialog
import com.yarolegovich.slidingrootnav.SlidingRootNav
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spencerstudios.com.bungeelib.Bungee

class MainActivity : BaseActivity<ActivityMainBinding>(), VpnStatus.StateListener {

    /**
     * Overrides a supertype hook with an empty body, so the uuid passed in is ignored here.
     */
    override fun setConnectedVPN(uuid: String?) {}

    private var slidingNavigation: SlidingRootNav? = null

    // interstitialAd
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Counts consecutive load failures of the connect interstitial; onAdLoaded resets it to zero,
     * and it serves as the backoff exponent.
     */
    private var retryAttempt = 0
    private var interstitialAdDisconnect: MaxInterstitialAd? = null
    /**
     * Failure counter for the disconnect interstitial, kept apart so that one ad unit's failures
     * never lengthen the other's retry delay.
     */
    private var retryAttemptDisconnect = 0

    /**
     * On RESULT_OK from the server list, sets the flag so the coming CONNECTED state shows the
     * connect ad, redraws the newly saved server and starts connecting. Any other result changes
     * nothing.
     */
    private val serverLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            isButtonClicked = true
            setupView()
            connectVpn()
        }
    }

    /**
     * Gets the system VPN consent result. Only RESULT_OK goes on to startVpn; a refusal shows a
     * toast and no connection is attempted.
     */
    private val vpnResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            startVpn()
        } else {
            App.toast("Permission Deny !! ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
        setupButton()
        getIpAddress()
        // The mediation provider is set before initializeSdk. The banner and both interstitials
        // are created only in the init callback, so a Show call made earlier finds a null ad and
        // does nothing.
        AppLovinSdk.getInstance(this).setMediationProvider("max")
        AppLovinSdk.getInstance(this).initializeSdk {
            AdsUtils.loadBannerAds(this, binding.adsView)
            LoadMaxInterstitialAdConnect()
            LoadMaxInterstitialAdDisconnect()
        }
    }


    fun LoadMaxInterstitialAdConnect() {
        interstitialAd = MaxInterstitialAd(Config.INTER_ID_Connect, this)
        interstitialAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                retryAttempt = 0

            }

            override fun onAdClicked(maxAd: MaxAd) {}

            override fun onAdLoadFailed(s: String, maxError: MaxError) {
                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, retryAttempt)).toLong())
                Handler().postDelayed({ interstitialAd!!.loadAd() }, delayMillis)
            }

            override fun onAdDisplayed(maxAd: MaxAd) {}

            override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                interstitialAd!!.loadAd() // Call again to load a new INTERS
            }

            // Loads a fresh ad after each dismissal so one is ready for the next connect.
            override fun onAdHidden(maxAd: MaxAd) {
                interstitialAd!!.loadAd()
            }
        })
        interstitialAd!!.loadAd()

    }


    /**
     * Shows the ad only if it is already loaded; otherwise the call is skipped and nothing is
     * queued.
     */
    fun ShowMaxInterstitialConnect() {
        if (interstitialAd?.isReady == true) {
            interstitialAd!!.showAd()

        }

    }

    /**
     * Same load, retry and reload cycle as the connect loader, but with its own ad unit ID,
     * instance and retry counter.
     */
    fun LoadMaxInterstitialAdDisconnect() {
        interstitialAdDisconnect = MaxInterstitialAd(Config.INTER_ID_Disconnect, this)
        interstitialAdDisconnect!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                retryAttemptDisconnect = 0

            }

            override fun onAdClicked(maxAd: MaxAd) {}

            override fun onAdLoadFailed(s: String, maxError: MaxError) {
                retryAttemptDisconnect++
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, retryAttemptDisconnect)).toLong())
                Handler().postDelayed({ interstitialAdDisconnect!!.loadAd() }, delayMillis)
            }

            override fun onAdDisplayed(maxAd: MaxAd) {}

            override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                interstitialAdDisconnect!!.loadAd() // Call again to load a new INTERS
            }

            override fun onAdHidden(maxAd: MaxAd) {
                interstitialAdDisconnect!!.loadAd()
            }
        })
        interstitialAdDisconnect!!.loadAd()

    }


    fun ShowMaxInterstitialDisconnect() {
        if (interstitialAdDisconnect?.isReady == true) {
            interstitialAdDisconnect!!.showAd()

        }

    }


    private fun setupButton() {
        binding.buttonServer.setOnClickListener {
            openServer()
        }

        binding.buttonConnect.setOnClickListener {
            // While a VPN is active, a tap asks for confirmation. The positive button stops the
            // OpenVPN thread and then tries the disconnect interstitial; the negative button only
            // closes the dialog.
            if (VpnStatus.isVPNActive()) {
                BaseDialog(this).apply {
                    this.setCancelable(true)
                    this.setTitle(getString(R.string.dialog_disconnect_title))
                    this.setDescription(getString(R.string.dialog_disconnect_desc))
                    this.setPositiveButton(getString(R.string.dialog_disconnect_button1)) {
                        dismiss()
                        OpenVPNThread.stop()
                        ShowMaxInterstitialDisconnect()

                    }
                    this.setNegativeButton(getString(R.string.dialog_disconnect_button2)) {
                        dismiss()
                    }
                }.show()
            } else {
                // The flag is set before branching. With no saved server the user goes to the
                // server list, and the flag stays set so the connect started from its result still
                // shows the ad.
                isButtonClicked = true
                if (PrefsUtils.containsServer())
                    toggleVpn()
                else
                    openServer()
            }
        }
        binding.buttonBrowser.setOnClickListener {
            ActivityWeb.open(this, "https://google.com/")
        }
        binding.rate.setOnClickListener {
            rate()
        }
        binding.pp.setOnClickListener {
            ActivityWeb.open(this, getString(R.string.privacy_policy))
        }
    }

    private fun rate() {
        // The market: scheme targets the store app. If no activity handles it, the
        // ActivityNotFoundException branch opens the web listing for the same package instead.
        val uri = Uri.parse("market://details?id=" + application.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + application.packageName)
                )
            )
        }
    }

    private fun openServer() {
        serverLauncher.launch(Intent(this, ActivityServer::class.java))
        Bungee.slideLeft(this)
    }

    /**
     * Does nothing without a saved server, so the name and flag views keep their layout defaults.
     */
    private fun setupView() {
        if (PrefsUtils.containsServer()) {
            PrefsUtils.getServer().also { server ->
                binding.name.text = server.name
                Glide.with(this).asBitmap().load(server.flag).into(binding.flag)
            }
        }

    }

    /**
     * Any exception from the status check or the stop call falls back to connecting.
     */
    private fun toggleVpn() {
        try {
            if (VpnStatus.isVPNActive())
                OpenVPNThread.stop()
            else
                connectVpn()
        } catch (e: Exception) {
            connectVpn()
        }
    }

    private fun connectVpn() {
        // VpnService.prepare returns an Intent while user consent is still needed and null once it
        // is granted. The consent path continues in vpnResultLauncher.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            vpnResultLauncher.launch(intent)
        } else {
            // With consent already granted, a missing server sends the user to the server list
            // instead of starting.
            if (PrefsUtils.containsServer())
                startVpn()
            else
                openServer()
        }
    }

    private fun startVpn() {
        // Spaces are removed from the stored username and password before they are handed to
        // OpenVpnApi, and the server name serves as the profile name.
        PrefsUtils.getServer().also {
            OpenVpnApi.startVpn(
                this,
                it.config,
                it.name,
                it.username.replace(" ", ""),
                it.password.replace(" ", "")
            )
        }
    }

    /**
     * VpnStatus calls this while the activity is registered, but the coroutine it launches has an
     * empty body. Screen updates therefore come only from the connectionState broadcast.
     */
    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }

    override fun onResume() {
        // The filter action must match the "connectionState" action the sender uses. Registering
        // here and removing in onPause means states broadcast while the screen is hidden are not
        // seen.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("connectionState"))
        VpnStatus.addStateListener(this)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        VpnStatus.removeStateListener(this)
        super.onPause()
    }

    /**
     * Set by the user's connect actions and cleared by the first CONNECTED state. Connections not
     * started from this screen leave it false, so no connect ad appears for them.
     */
    private var isButtonClicked = false

    /**
     * Only the exact strings DISCONNECTED and CONNECTED hide or show the glow and on-indicator.
     * Any other state, such as an intermediate connecting step, starts the ripple, which either
     * final state stops.
     */
    private fun setStatus(connectionState: String) {
        when (connectionState) {
            "DISCONNECTED" -> {
                getIpAddress()
                binding.circleBlur.visibility = GONE
                binding.buttonConnect.stopRippleAnimation()
                binding.on.visibility = GONE
            }
            "CONNECTED" -> {
                binding.circleBlur.visibility = VISIBLE
                binding.buttonConnect.stopRippleAnimation()
                binding.on.visibility = VISIBLE
                if (isButtonClicked){
                    isButtonClicked = false
                    ShowMaxInterstitialConnect()
                }
                getIpAddressConnected()
            }
            else -> {
                binding.buttonConnect.startRippleAnimation()
            }
        }
    }

    /**
     * Keeps requesting until the reply differs from currentIp, so after connecting, the stored
     * value ends up as the new address. An unchanged reply or an error sends another request at
     * once, with no delay between requests.
     */
    private fun getIpAddressConnected() {
        AndroidNetworking.get("https://checkip.amazonaws.com/")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (currentIp != response) {
                        currentIp = response
                    } else {
                        getIpAddressConnected()
                    }
                }

                override fun onError(anError: ANError) {
                    App.log(anError.message!!)
                    getIpAddressConnected()
                }

            })
    }

    /**
     * Last reply text from the IP check service; it stays empty until the first successful
     * response.
     */
    private var currentIp: String = ""

    /**
     * Stores the first successful reply as it is. An error issues a new request right away,
     * repeating until one succeeds.
     */
    private fun getIpAddress() {
        AndroidNetworking.get("https://checkip.amazonaws.com/")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    currentIp = response
                }

                override fun onError(anError: ANError) {
                    App.log(anError.message!!)
                    getIpAddress()
                }

            })
    }


    /**
     * A missing state extra makes the !! throw, which the catch absorbs, so setStatus is skipped
     * for that broadcast and the visuals keep their last state.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                setStatus(intent.getStringExtra("state")!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                intent.getStringExtra("byteIn")
                intent.getStringExtra("byteOut")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
