/*
 * Tracks whether internet over Wi-Fi or cellular is reachable. registerCallback reads the current
 * state once, then a system callback keeps a set of live networks and sets the shared flag that
 * isConnected returns. Each newly available network also refetches both configs.
 * unregisterCallback only has something to remove after registerCallback has run.
 */
package network

import ad.config.AdConfigManager
import ad.event.AdManager
import ads.util.Logger
import app.ads.ConfigLoader
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import decoder.StringDecoder

/**
 * 全局网络监听器，记录当前网络是否可用。
 */
object NetworkMonitor {

    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Starts true, so isConnected reports connected before registerCallback runs or if no check
     * turns it off.
     */
    private var isNetworkAvailable = true
    /**
     * Several networks can be up at once, and the flag drops only when the last one is lost.
     */
    private val availableNetworks = HashSet<Network>()

    fun registerCallback() {
        connectivityManager = AdManager.application.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager

        // 初始化时检查当前网络状态
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected || !activeNetworkInfo.isAvailable) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            isNetworkAvailable = false
        }

        // The transport types are alternatives, so this matches internet-capable networks on Wi-Fi
        // or cellular.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                availableNetworks.add(network)
                onNetworkAvailable()
            }

            override fun onLost(network: Network) {
                availableNetworks.remove(network)
                if (availableNetworks.isEmpty()) onNetworkLost()
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // 不做处理
            }
        }

        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    fun unregisterCallback() {
        networkCallback?.let {
            connectivityManager?.unregisterNetworkCallback(it)
        }
    }

    fun isConnected(): Boolean = isNetworkAvailable

    fun onNetworkAvailable() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        isNetworkAvailable = true
        // Each onAvailable, even for a second network, refetches both configs.
        ConfigLoader.fetchConfig()
        AdConfigManager.fetchConfig()
    }

    fun onNetworkLost() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        isNetworkAvailable = false
    }
}
