/*
 * Exercises the exam screen's WebView by calling the clients the activity installs directly, as
 * the platform would, since the host WebView runs no page. Each test starts from a fresh
 * MainActivity built by start() after HostDevice provides a WebView provider and a network, and
 * reaches the WebViewClient and WebChromeClient through Robolectric shadows. The helpers fake the
 * platform's request and error objects, and snackbar() finds the shown message in the view tree.
 * Reported violations are checked by reading back the activity's persisted log after each call.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.*;

import app.violation.ViolationType;
import config.AppConfig;
import id.lorrifen.cbt.ui.MainActivity;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import violation.LogEntry;
import webscript.DocumentScripts;

import com.google.android.material.snackbar.SnackbarContentLayout;

/** The hardened exam WebView, its URL rules, its clients and load errors. */
@RunWith(RobolectricTestRunner.class)
public class ExamPageTest {
    /**
     * Kept so the renderer-crash test can compare the activity it started with the one the
     * controller holds after recreation.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void start() {
        HostDevice.setUp(true, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.binding.webView;
        // Both clients are read once after setup, so the activity must install them while it is
        // being created.
        client = shadowOf(web).getWebViewClient();
        chrome = shadowOf(web).getWebChromeClient();
    }

    /**
     * A dynamic proxy answers only getUrl and isForMainFrame; every other boolean method returns
     * false and every other method returns null, so a client that reads headers or the method name
     * gets null.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(ExamPageTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> switch (m.getName()) {
                    case "getUrl" -> Uri.parse(url);
                    case "isForMainFrame" -> mainFrame;
                    default -> m.getReturnType() == boolean.class ? false : null;
                });
    }

    /**
     * Always reports a host-lookup failure; the description may be null, as the reload test
     * passes.
     */
    static WebResourceError error(CharSequence description) {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return description; }
        };
    }

    /** The last snackbar shown in the activity, or null. */
    static SnackbarContentLayout snackbar(View view) {
        // Depth-first search in which a later match replaces an earlier one, so when two snackbars
        // are stacked the one added last is returned; a leaf view that is not a snackbar gives
        // null.
        if (view instanceof SnackbarContentLayout) {
            return (SnackbarContentLayout) view;
        }
        SnackbarContentLayout found = null;
        // The ViewGroup check sits in the loop condition, so a non-group view runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SnackbarContentLayout s = snackbar(((ViewGroup) view).getChildAt(i));
            found = s != null ? s : found;
        }
        return found;
    }

    @Test
    public void startPageLoadsInHardenedViewAndGetsGuardScript() {
        // The configured start page is loaded during activity setup, before any test step runs.
        assertEquals("https://cbt.school.example", shadowOf(web).getLastLoadedUrl());
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled());
        assertFalse(s.getAllowFileAccess());
        assertFalse(s.supportMultipleWindows());
        assertTrue(s.getUserAgentString().endsWith(AppConfig.userAgentSuffix));
        // Starting any page injects the guard script, checked as the last JavaScript the view
        // evaluated.
        client.onPageStarted(web, "https://cbt.school.example/soal/1", null);
        assertEquals(DocumentScripts.GUARD_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());
        // The long-click listener consumes the event by returning true, and startActionMode
        // returning null means no floating selection toolbar appears.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        assertNull(web.startActionMode(null, android.view.ActionMode.TYPE_FLOATING));
        // A download must not launch anything: no activity is started for the file.
        shadowOf(web).getDownloadListener().onDownloadStart("https://exam.example/a.pdf", "", "", "", 9);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void foreignPageStartIsStoppedReportedAndSentHome() {
        HostDevice.idle(1500); // past the snackbar interval, counted from elapsedRealtime 0
        // about:blank and a host that differs only in letter case both pass without a log entry,
        // so the host comparison ignores case.
        client.onPageStarted(web, "about:blank", null);
        client.onPageStarted(web, "https://CBT.School.Example/", null);
        assertTrue(main.violations.prefsHelper.readLog().isEmpty());
        client.onPageStarted(web, "https://evil.example/x", null);
        assertEquals("https://exam.example", shadowOf(web).getLastLoadedUrl());
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(snackbar(content).getMessageView().getText().toString().contains("evil.example"));
        // The entry stores only the host of the foreign URL as its detail, not the full address.
        LogEntry entry = main.violations.prefsHelper.readLog().get(0);
        assertEquals(ViolationType.EXTERNAL_URL, entry.type);
        assertEquals("evil.example", entry.detail);
        // After a garbage collection the next snackbar still replaces the shown one, and times out.
        int shown = content.getChildCount();
        System.gc();
        main.showSnackbar("Kedua", true);
        assertEquals(shown, content.getChildCount());
        assertEquals("Kedua", snackbar(content).getMessageView().getText().toString());
        System.gc();
        // Five seconds outlast the snackbar's display time even after another collection, so
        // nothing is left in the tree.
        HostDevice.idle(5000);
        assertNull(snackbar(content));
    }

    @Test
    public void onlyAllowedHttpsNavigatesAndHttpIsForbidden() {
        // Returning false lets the WebView load the URL itself; true means the client has taken
        // the navigation and it is blocked.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://exam.example/q", true)));
        // A foreign subframe is dropped silently; a main-frame one is reported.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://ads.example/f", false)));
        assertTrue(main.violations.prefsHelper.readLog().isEmpty());
        // Plain http to an allowed host is still refused and logged with that host, so the scheme
        // alone is enough to reject a main-frame load.
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://exam.example/q", true)));
        assertEquals("exam.example", main.violations.prefsHelper.readLog().get(0).detail);
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://evil.example/", true)));

        // Cleartext subresources get a 403 response without a network request; the upper-case HTTP
        // case shows the scheme test ignores case.
        for (String url : new String[] {"http://exam.example/a.js", "HTTP://cdn.example/b.css"}) {
            WebResourceResponse r = client.shouldInterceptRequest(web, request(url, false));
            assertEquals(403, r.getStatusCode());
        }
        // Null from shouldInterceptRequest leaves an https subresource to the WebView's normal
        // fetch.
        assertNull(client.shouldInterceptRequest(web, request("https://exam.example/a.js", false)));
    }

    @Test
    public void chromeClientRefusesWindowsFilesLocationPermissionsAndTracksProgress() {
        // False from onCreateWindow means no new window is opened, matching the setting that
        // disables multiple windows.
        assertFalse(chrome.onCreateWindow(web, false, true, Message.obtain()));
        // Returning false declines the chooser, and the callback fails the test if it is ever
        // invoked.
        assertFalse(chrome.onShowFileChooser(web, v -> fail(), new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public android.content.Intent createIntent() { return null; }
        }));
        // One-element array so the callbacks below can record their answer.
        String[] answer = {null};
        chrome.onGeolocationPermissionsShowPrompt("https://exam.example", (o, allow, keep) -> answer[0] = allow + "," + keep);
        // "false,false" means the origin is denied and the answer is not remembered.
        assertEquals("false,false", answer[0]);
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return null; }
            public void grant(String[] r) { answer[0] = "grant"; }
            public void deny() { answer[0] = "deny"; }
        });
        assertEquals("deny", answer[0]);

        // Progress below 100 keeps the loading bar visible; 100 hides it.
        chrome.onProgressChanged(web, 42);
        assertEquals(View.VISIBLE, main.binding.loadingBar.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, main.binding.loadingBar.getVisibility());
    }

    @Test
    public void loadErrorsShowOverlayUntilNextPage() {
        WebResourceError error = error("net::ERR_NAME_NOT_RESOLVED");
        // A failed subresource such as an image leaves the overlay hidden; only a main-frame error
        // shows it.
        client.onReceivedError(web, request("https://exam.example/img.png", false), error);
        assertEquals(View.GONE, main.binding.errorOverlay.getVisibility());
        client.onReceivedError(web, request("https://exam.example/", true), error);
        assertEquals(View.VISIBLE, main.binding.errorOverlay.getVisibility());
        assertTrue(main.binding.errorMessage.getText().toString().contains("net::ERR_NAME_NOT_RESOLVED"));
        // The finish of the failed load alone does not clear the overlay; it takes a new page
        // start followed by a finish.
        client.onPageFinished(web, "https://exam.example/");
        assertEquals(View.VISIBLE, main.binding.errorOverlay.getVisibility());
        client.onPageStarted(web, "https://exam.example/", null);
        client.onPageFinished(web, "https://exam.example/");
        assertEquals(View.GONE, main.binding.errorOverlay.getVisibility());

        // An SSL error is cancelled and never allowed to proceed, and it shows the same error
        // overlay.
        SslErrorHandler handler = new SslErrorHandler();
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "x"));
        assertTrue(shadowOf(handler).wasCancelCalled() && !shadowOf(handler).wasProceedCalled());
        assertEquals(View.VISIBLE, main.binding.errorOverlay.getVisibility());
    }

    @Test
    public void reloadButtonReloadsAllowedPageElseLoadsStartPage() {
        // For an allowed https page the reload button calls reload exactly once and hides the
        // overlay.
        web.loadUrl("https://exam.example/soal");
        client.onReceivedError(web, request("https://exam.example/soal", true), error(null));
        main.binding.btnReload.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, main.binding.errorOverlay.getVisibility());

        // The current URL is now cleartext, so the button loads the start page instead, and the
        // reload count stays at 1.
        web.loadUrl("http://exam.example/soal");
        main.binding.btnReload.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("https://cbt.school.example", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void crashedRendererRecreatesActivity() {
        // True tells the platform the app handled the gone renderer, and skipStateSave is already
        // set when the call returns.
        assertTrue(client.onRenderProcessGone(web, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        }));
        assertTrue(main.skipStateSave);
        // Recreation runs from the main looper, so 100 ms of idling completes it: the old activity
        // is destroyed and the new one loads the start page again.
        HostDevice.idle(100);
        assertNotSame(main, controller.get());
        assertTrue(main.isDestroyed());
        assertEquals("https://cbt.school.example", shadowOf(controller.get().binding.webView).getLastLoadedUrl());
    }
}
