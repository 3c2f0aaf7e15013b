/*
 * Provides the device state that the app's checks read: setUp copies the manifest's cleartext flag
 * into NetworkSecurityPolicy, installs or clears the current WebView package, and sets the
 * internet capability on the active network. Tests call setUp before building an activity so that
 * creation sees this state, and setInternet can be called again later to change the network. idle
 * advances the main looper's clock, and screen walks the decor view to collect the visible text.
 */
package id.lorrifen.cbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.security.NetworkSecurityPolicy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a device: a WebView provider, a network, the cleartext policy the platform
 * takes from the manifest, and a way to read what a screen shows.
 */
public final class HostDevice {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setUp(boolean webViewProvider, boolean internet) {
        Context context = context();
        ApplicationInfo info = context.getApplicationInfo();
        // Called through reflection; the value is whether the manifest's
        // FLAG_USES_CLEARTEXT_TRAFFIC bit is set in the application flags, so a manifest without
        // that bit yields false.
        ReflectionHelpers.callInstanceMethod(NetworkSecurityPolicy.getInstance(), "setCleartextTrafficPermitted",
                ReflectionHelpers.ClassParameter.from(boolean.class, (info.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0));
        // A null package stands for a device with no WebView provider installed.
        PackageInfo provider = null;
        if (webViewProvider) {
            provider = new PackageInfo();
            provider.packageName = "com.android.webview";
            provider.versionName = "120.0";
        }
        ShadowWebView.setCurrentWebViewPackage(provider);
        setInternet(internet);
    }

    public static void setInternet(boolean internet) {
        ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
        // New capabilities start empty and INTERNET is added only on request, so passing false
        // leaves the active network in place with no capabilities rather than removing it.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task due within that span,
        // including delayed posts; idle(10_000) runs a task posted with an 8000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts of the shown TextViews and buttons of the activity, one per line.
     */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden
        // overlays add no lines.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews in Android, so they are collected here too; empty texts add no
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
