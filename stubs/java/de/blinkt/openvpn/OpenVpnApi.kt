package de.blinkt.openvpn

import android.content.Context
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

/**
 * Stand-in for the OpenVPN library, which no registry serves. The tunnel is a device and is not
 * built here: a config with a remote line connects at once; without one the start fails.
 */
object OpenVpnApi {

    @JvmStatic
    fun startVpn(context: Context, config: String, name: String, username: String, password: String) {
        VpnStatus.context = context.applicationContext
        VpnStatus.updateState("CONNECTING", ConnectionStatus.LEVEL_START)
        if (config.lines().none { it.trim().startsWith("remote ") }) {
            VpnStatus.updateState("EXITING", ConnectionStatus.LEVEL_NOTCONNECTED)
            return
        }
        VpnStatus.active = true
        VpnStatus.updateState("CONNECTED", ConnectionStatus.LEVEL_CONNECTED)
    }
}
