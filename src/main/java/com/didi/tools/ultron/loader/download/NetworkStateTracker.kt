/*
 * Keeps a list of listeners and one default-network callback, which is registered with
 * ConnectivityManager when the first listener is added. Each capability change or loss becomes a
 * NetworkState, which is sent to a snapshot of the listeners.
 */
package com.didi.tools.ultron.loader.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.annotation.RestrictTo

/**
 * Tells its listeners the state of the default network each time it changes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class NetworkStateTracker(context: Context) {

    data class NetworkState(val isConnected: Boolean, val isValidated: Boolean)

    interface NetworkStateListener<T> {
        fun onStateChanged(state: T?)
    }

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val listeners = mutableListOf<NetworkStateListener<NetworkState>>()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            // A network that has internet capability but has not yet passed validation reports
            // isConnected true and isValidated false.
            notifyListeners(NetworkState(
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)))
        }

        override fun onLost(network: Network) {
            notifyListeners(NetworkState(isConnected = false, isValidated = false))
        }
    }

    fun addListener(listener: NetworkStateListener<NetworkState>) {
        synchronized(listeners) {
            // Registering only on the first add keeps a single registration however many listeners
            // join. registerDefaultNetworkCallback needs API 24.
            if (listeners.isEmpty()) {
                connectivityManager.registerDefaultNetworkCallback(callback)
            }
            listeners.add(listener)
        }
    }

    private fun notifyListeners(state: NetworkState) {
        // The list is copied under the lock and the listeners are called outside it. So a listener
        // can add listeners without a deadlock, and without changing the list being iterated.
        synchronized(listeners) { listeners.toList() }.forEach { it.onStateChanged(state) }
    }
}
