/*
 * Connectivity callback that ignores the details it is given and asks its NetworkMonitor to
 * re-read the active network on each availability, capability, loss or unavailability event.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import runtime.NullChecks;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public NetworkChangeCallback(NetworkMonitor networkMonitor) {
        this.monitor = networkMonitor;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        NullChecks.checkParameter(network, "network");
        this.monitor.refresh();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        NullChecks.checkParameter(network, "network");
        NullChecks.checkParameter(networkCapabilities, "caps");
        this.monitor.refresh();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        NullChecks.checkParameter(network, "network");
        this.monitor.refresh();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        // Refreshing here lets listeners see the state after a request finds no network.
        this.monitor.refresh();
    }
}
