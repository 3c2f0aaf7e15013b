/*
 * Tracks whether the active network offers internet access. Callback events call refresh, which
 * reads the active network's capabilities on the calling thread and posts a ConnectivityUpdate to
 * the main looper. That update compares the reading with lastState, stores it and notifies
 * listener, so the comparison and notification run on the main thread.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import app.kiosk.ActionLambda;
import id.lorrifen.cbt.ui.MainActivity;

public final class NetworkMonitor {
    public final NetworkChangeCallback callback;
    public final ConnectivityManager connectivityManager;
    public final Handler handler;
    public ActionLambda listener;
    /**
     * Stays null until the first update runs, which makes the first reading count as a change.
     */
    public Boolean lastState;
    public boolean registered;

    public NetworkMonitor(MainActivity mainActivity) {
        Context applicationContext = mainActivity.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) applicationContext.getSystemService(ConnectivityManager.class);
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = new NetworkChangeCallback(this);
    }

    public final void refresh() {
        NetworkCapabilities networkCapabilities;
        // Stays false when there is no connectivity service, no active network or no capabilities
        // for it.
        boolean hasCapability = false;
        ConnectivityManager connectivityManager = this.connectivityManager;
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null && (networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) != null) {
                // 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET
                hasCapability = networkCapabilities.hasCapability(12);
            }
        }
        this.handler.post(new ConnectivityUpdate(hasCapability, this));
    }
}
