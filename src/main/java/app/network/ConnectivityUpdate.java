/*
 * Runnable posted to the main thread that delivers one connectivity reading to a NetworkMonitor,
 * calling its listener just when the reading differs from the last one stored.
 */
package app.network;

import app.kiosk.ActionLambda;

public final class ConnectivityUpdate implements Runnable {
    public final boolean connected;
    public final NetworkMonitor monitor;

    public ConnectivityUpdate(boolean z, NetworkMonitor networkMonitor) {
        this.connected = z;
        this.monitor = networkMonitor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NetworkMonitor networkMonitor = this.monitor;
        boolean z = this.connected;
        Boolean valueOf = Boolean.valueOf(z);
        Boolean bool = networkMonitor.lastState;
        // A null lastState never equals the boxed value, so the first reading always reaches the
        // listener.
        if (!valueOf.equals(bool)) {
            networkMonitor.lastState = z;
            ActionLambda actionLambda = networkMonitor.listener;
            if (actionLambda != null) {
                actionLambda.invoke(z);
            }
        }
    }
}
