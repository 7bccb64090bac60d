/*
 * Turns connectivity broadcasts into a boolean and pushes it to a ConnectionRelay from the Koin
 * global container. On each broadcast it asks ConnectivityManager for the active network and
 * publishes whether that network is connected. The relay is resolved lazily, once per receiver
 * instance. If Koin is not started, the relay resolves to null and the broadcast is dropped.
 */
package ru.valledex.lkkcomu.presentation.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.ui.base.ConnectionRelay
import org.koin.core.context.GlobalContext

class ConnectionReceiver : BroadcastReceiver() {
    val connectionService: ConnectionRelay? by lazy { ConnectionProvider() }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null network info means there is no active network, so it counts as disconnected.
        val connectionAvailable = networkInfo != null && networkInfo.isConnected
        connectionService?.publishConnection(connectionAvailable)
    }

    /**
     * Serves as the lazy initializer; getOrNull keeps the lookup from throwing before Koin starts.
     */
    private object ConnectionProvider : () -> ConnectionRelay? {
        override fun invoke(): ConnectionRelay? = GlobalContext.getOrNull()?.get(ConnectionRelay::class)
    }
}
