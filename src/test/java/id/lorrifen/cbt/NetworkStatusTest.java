/*
 * Checks with Robolectric how MainActivity tracks the default network. start brings the activity
 * up on a host with or without internet. network plays the system's side: it flips the host's
 * internet, then calls the single registered callback. status and snackbar read what the user
 * sees. The tests cover callback registration, the Online/Offline text and snackbar, the delayed
 * reload of a page that failed while offline, that a repeated state shows no new snackbar, and
 * that stopping unregisters the callback while a restart shows the current state.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.snackbar.SnackbarContentLayout;
import id.lorrifen.cbt.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The status line follows the default network; regaining it reloads a failed page. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
    /**
     * start sets all three fields, and every test calls start before using the helpers below.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ConnectivityManager cm;

    private void start(boolean internet) {
        HostDevice.setUp(true, internet);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        cm = main.getSystemService(ConnectivityManager.class);
        // Lets the callback work the activity posted run before the test asserts on it.
        HostDevice.idle(10);
    }

    /** The system's part: the capability changes, then the registered callback hears of it. */
    private void network(boolean internet) {
        HostDevice.setInternet(internet);
        // Takes the first registered callback; the tests assert exactly one is registered, so this
        // is the activity's monitor callback.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network active = cm.getActiveNetwork();
        // Gaining internet arrives as a capability change on the active network, and losing it as
        // onLost, so both paths of the callback are driven.
        if (internet) {
            callback.onCapabilitiesChanged(active, cm.getNetworkCapabilities(active));
        } else {
            callback.onLost(active);
        }
        HostDevice.idle(10);
    }

    private String status() {
        return main.binding.statusText.getText().toString();
    }

    private SnackbarContentLayout snackbar() {
        // Searches the activity's content view for a shown snackbar, using ExamPageTest's helper.
        return ExamPageTest.snackbar(main.findViewById(android.R.id.content));
    }

    @Test
    public void defaultNetworkCallbackRegisteredAndStatusOnline() {
        start(true);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // The registered callback must be the monitor's own instance, not merely some callback.
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(main.networkMonitor.callback));
        assertEquals("Online", status());
    }

    @Test
    public void lossShowsOfflineAndRegainReloadsOnlyAFailedPageAfterOneSecond() {
        start(true);
        WebView web = main.binding.webView;
        network(false);
        assertEquals("Offline", status());
        assertEquals("Koneksi internet terputus.", snackbar().getMessageView().getText().toString());
        network(true);
        assertEquals("Online", status());
        // After regaining, 2000 of idle time passes with no reload because no page had failed.
        HostDevice.idle(2000);
        assertEquals(0, shadowOf(web).getReloadInvocations());

        network(false);
        // A load error reported through the WebView client while offline is the failed page that
        // the next regain must reload.
        shadowOf(web).getWebViewClient().onReceivedError(web,
                ExamPageTest.request("https://cbt.school.example", true), ExamPageTest.error("net::ERR"));
        assertEquals("Gagal memuat halaman. Tidak ada koneksi internet.", main.binding.errorMessage.getText().toString());
        network(true);
        // At 900 after regaining there is still no reload and the error overlay shows; by 1100
        // there is exactly one reload and the overlay is gone, so the delay falls between the two.
        HostDevice.idle(900);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, main.binding.errorOverlay.getVisibility());
        HostDevice.idle(200);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, main.binding.errorOverlay.getVisibility());
    }

    @Test
    public void firstStateNotifiesAndSameStateAgainDoesNot() {
        start(false);
        assertEquals("Offline", status());
        SnackbarContentLayout shown = snackbar();
        assertNotNull(shown);
        network(false);
        // assertSame shows the snackbar view is the same instance, so reporting Offline a second
        // time did not show a new one.
        assertSame(shown, snackbar());
    }

    @Test
    public void stopUnregistersAndRestartShowsTheCurrentState() {
        start(true);
        controller.pause().stop();
        // Stopping the activity leaves no registered callback.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        // Internet drops while the activity is stopped, so no callback can report it; the Offline
        // status after start must come from reading the current state.
        HostDevice.setInternet(false);
        controller.start();
        HostDevice.idle(10);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals("Offline", status());
    }
}
