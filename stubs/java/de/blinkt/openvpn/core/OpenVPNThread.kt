package de.blinkt.openvpn.core

/** Stand-in for the OpenVPN library's tunnel thread: stop ends the tunnel. */
object OpenVPNThread {

    @JvmStatic
    fun stop() {
        VpnStatus.active = false
        VpnStatus.updateState("DISCONNECTED", ConnectionStatus.LEVEL_NOTCONNECTED)
    }
}
