package de.blinkt.openvpn.core

/** Stand-in for the OpenVPN library's connection levels. */
enum class ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
