package de.blinkt.openvpn.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the OpenVPN library's status: whether the tunnel is up, told to the state listeners
 * and sent as the local broadcast "connectionState" with the extra "state".
 */
object VpnStatus {

    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?)
        fun setConnectedVPN(uuid: String?)
    }

    private val listeners = CopyOnWriteArrayList<StateListener>()
    internal var context: Context? = null
    internal var active = false

    @JvmStatic
    fun isVPNActive() = active

    @JvmStatic
    fun addStateListener(listener: StateListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeStateListener(listener: StateListener) {
        listeners.remove(listener)
    }

    internal fun updateState(state: String, level: ConnectionStatus) {
        listeners.forEach { it.updateState(state, state, 0, level, null) }
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("connectionState").putExtra("state", state))
        }
    }
}
