/*
 * Holds compile-time constants, namely the base URL for server requests and the ad unit IDs;
 * ActivityServer builds its interstitial from INTER_ID_Server.
 */
package com.garnorio.xnxxvpnpro

object Config {

    const val SERVER_URL = "https://vpnserver.example/"

    const val BANNER_ID = "YOUR_BANNER_AD_UNIT_ID"
    const val INTER_ID_Server =
        "YOUR_SERVER_INTERSTITIAL_AD_UNIT_ID"
    const val INTER_ID_Connect =
        "YOUR_CONNECT_INTERSTITIAL_AD_UNIT_ID"
    const val INTER_ID_Disconnect =
        "YOUR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID"
    const val INTER_ID_Browser =
        "YOUR_BROWSER_INTERSTITIAL_AD_UNIT_ID"

}
