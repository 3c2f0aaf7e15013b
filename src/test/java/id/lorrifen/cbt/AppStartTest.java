package id.lorrifen.cbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import id.lorrifen.cbt.ui.MainActivity;
import id.lorrifen.cbt.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way a device does: the launcher intent opens the splash screen, its checks pass
 * on a host with a WebView provider and a network, and the exam screen loads the start page. Prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherRunsSplashChecksThenOpensExamPage() throws Exception {
        HostDevice.setUp(true, true);
        Intent launch = HostDevice.context().getPackageManager().getLaunchIntentForPackage("id.lorrifen.cbt");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> splashController = Robolectric.buildActivity(launcher, launch).setup();
        SplashActivity splash = (SplashActivity) splashController.get();
        System.out.println("== Splash (start)\n" + HostDevice.screen(splash));
        HostDevice.idle(10_000);
        System.out.println("== Splash (checks done)\n" + HostDevice.screen(splash));
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webView = main.binding.webView;
        String url = shadowOf(webView).getLastLoadedUrl();
        // The WebView host runs no page: call the client as a WebView would for the start page.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        System.out.println("== Exam page: " + url + "\n" + HostDevice.screen(main));
        assertEquals("https://cbt.school.example", url);
    }
}
