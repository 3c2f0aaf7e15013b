/*
 * Drives SplashActivity's startup checks under Robolectric and asserts how each outcome shows. A
 * failing check writes its error string in status_error colour on its own line, shows Retry, hides
 * the progress bar and starts nothing. When every check passes, the splash finishes, and in the
 * network test it starts MainActivity. runChecks builds the activity and idles until the checks
 * settle, and assertFailed bundles the failure assertions. The tests cover the network line and
 * Retry, failures on the first two lines, and a managed-mode note that depends on whether the
 * app's admin receiver is device owner.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import config.ConfigSource;

import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;
import id.lorrifen.cbt.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @After
    public void tearDown() {
        // managedMode is a static field, so resetting it stops one test's setting from leaking
        // into later tests.
        ConfigSource.managedMode = false;
    }

    private static SplashActivity runChecks() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles 10_000 so every check can run to completion before anything is asserted.
        HostDevice.idle(10_000);
        return splash;
    }

    /**
     * line is the TextView of the check expected to fail, and text is the string id it should
     * show.
     */
    private static void assertFailed(SplashActivity splash, TextView line, int text) {
        assertEquals(splash.getString(text), line.getText().toString());
        assertEquals(splash.getColor(R.color.status_error), line.getCurrentTextColor());
        assertEquals(View.VISIBLE, splash.binding.btnRetry.getVisibility());
        assertEquals(View.GONE, splash.binding.progress.getVisibility());
        assertFalse(splash.isFinishing());
        // No next started activity means the failure kept the app on the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noInternetShowsRetryAndRetryGoesOnOnceOnline() {
        HostDevice.setUp(true, false);
        SplashActivity splash = runChecks();
        // The battery line shows its ok text in status_ok colour, so only the network line,
        // textThree, failed.
        assertEquals(splash.getString(R.string.splash_battery_ok), splash.binding.textOne.getText().toString());
        assertEquals(splash.getColor(R.color.status_ok), splash.binding.textOne.getCurrentTextColor());
        assertFailed(splash, splash.binding.textThree, R.string.splash_network_no_internet);

        // Internet returns before Retry is pressed; the click hides Retry at once and the checks
        // run again.
        HostDevice.setInternet(true);
        splash.binding.btnRetry.performClick();
        assertEquals(View.GONE, splash.binding.btnRetry.getVisibility());
        HostDevice.idle(10_000);
        assertEquals(splash.getString(R.string.splash_network_ok), splash.binding.textThree.getText().toString());
        // Once every check passes, the splash finishes and starts MainActivity by class name.
        assertTrue(splash.isFinishing());
        assertEquals("id.lorrifen.cbt.ui.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFailingCheckStopsAtItsLine() {
        // Cleartext traffic allowed: the first check fails.
        HostDevice.setUp(true, true);
        // Reaches the platform NetworkSecurityPolicy setter by reflection to permit cleartext
        // traffic.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.security.NetworkSecurityPolicy.getInstance(),
                "setCleartextTrafficPermitted", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        SplashActivity splash = runChecks();
        assertFailed(splash, splash.binding.textOne, R.string.splash_battery_warning);

        // No WebView provider.
        HostDevice.setUp(false, true);
        splash = runChecks();
        // The case commented as having no WebView provider passes false as the first setUp
        // argument, and the failure lands on textTwo.
        assertFailed(splash, splash.binding.textTwo, R.string.splash_webview_outdated);

        // An emulator build is a policy finding, named on the WebView line.
        HostDevice.setUp(true, true);
        // An emulator-style build fingerprint is set before the checks run.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu:15");
        splash = runChecks();
        // The WebView line shows the policy-violations string formatted with another string
        // resource, and Retry stays available.
        assertEquals(splash.getString(R.string.splash_policy_violations, splash.getString(2131689593)),
                splash.binding.textTwo.getText().toString());
        assertEquals(View.VISIBLE, splash.binding.btnRetry.getVisibility());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void managedModeNoteDependsOnDeviceOwner() {
        HostDevice.setUp(true, true);
        ConfigSource.managedMode = true;
        // With ADB on in global settings, managed mode on and no device owner, the detail panel
        // shows the unsupported note with the disable-ADB hint appended after two newlines, yet
        // the splash still finishes.
        Settings.Global.putInt(HostDevice.context().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        SplashActivity splash = runChecks();
        assertEquals(View.VISIBLE, splash.binding.detailPanel.getVisibility());
        assertEquals(splash.getString(R.string.setup_unsupported, "\n\n" + splash.getString(R.string.setup_disable_adb_hint)),
                splash.binding.detailText.getText().toString());
        assertTrue(splash.isFinishing());

        // With the app's admin receiver made device owner, the same setup hides the detail panel.
        shadowOf(HostDevice.context().getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(HostDevice.context(), LorriFenDeviceAdminReceiver.class));
        splash = runChecks();
        assertEquals(View.GONE, splash.binding.detailPanel.getVisibility());
        assertTrue(splash.isFinishing());
    }
}
