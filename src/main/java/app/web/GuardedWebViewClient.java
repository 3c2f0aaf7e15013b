/*
 * Keeps a SecureWebView on allowed pages: UrlChecker decides which URLs load, foreign main-frame
 * URLs are handed to MainActivity, and plain HTTP is refused. On allowed pages the guard script
 * from DocumentScripts is injected at page start and again at page finish. Load errors,
 * certificate errors and renderer crashes are reported to the activity, which is reached through
 * the web view's listener. onPageStarted clears the activity's errorShown flag, so onPageFinished
 * hides the error overlay unless that flag has been set again.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import config.ConfigSource;

import java.util.Collections;

import databinding.ActivityBinding;

import id.lorrifen.cbt.ui.MainActivity;
import id.lorrifen.cbt.web.SecureWebView;

import java.io.ByteArrayInputStream;
import java.util.List;

import runtime.NullChecks;

import policy.UrlChecker;

import webscript.DocumentScripts;

public final class GuardedWebViewClient extends WebViewClient {
    public final SecureWebView webView;

    public GuardedWebViewClient(SecureWebView secureWebView) {
        super();
        this.webView = secureWebView;
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        NullChecks.checkParameter(view, "view");
        SecureWebView secureWebView = webView;
        int i = SecureWebView.DEFAULT_FLAGS;
        Uri uri = str != null ? Uri.parse(str) : null;
        if (uri != null && UrlChecker.isAllowed(uri)) {
            // Disables copy, paste, selection, printing and context menus on the page
            secureWebView.evaluateJavascript(DocumentScripts.GUARD_SCRIPT, null);
        }
        ActivityRef listener = secureWebView.listener;
        if (listener != null) {
            MainActivity mainActivity = (MainActivity) listener;
            ActivityBinding activityBinding = mainActivity.binding;
            if (activityBinding == null) {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
            activityBinding.loadingBar.setVisibility(8);
            // When errorShown is set, the overlay stays visible instead of being hidden.
            if (mainActivity.errorShown) {
                return;
            }
            mainActivity.hideErrorOverlay();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        NullChecks.checkParameter(view, "view");
        SecureWebView secureWebView = webView;
        Uri uri = str != null ? Uri.parse(str) : null;
        if (uri != null && !"about:blank".equals(str) && !UrlChecker.isAllowed(uri)) {
            // Foreign pages are handed to the activity and the web view returns home
            view.stopLoading();
            ActivityRef listener = secureWebView.listener;
            if (listener != null) {
                Uri uri2 = Uri.parse(str);
                NullChecks.checkExpression(uri2, "parse(...)");
                ((MainActivity) listener).handleExternalUrl(uri2);
            }
            List entries = ConfigSource.entries;
            view.loadUrl("https://exam.example");
            return;
        }
        // The early injection is skipped when scriptInjected is already set, but onPageFinished
        // still injects on allowed pages.
        if (!secureWebView.scriptInjected && uri != null && UrlChecker.isAllowed(uri)) {
            secureWebView.evaluateJavascript(DocumentScripts.GUARD_SCRIPT, null);
        }
        ActivityRef listener2 = secureWebView.listener;
        if (listener2 != null) {
            ((MainActivity) listener2).errorShown = false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");
        NullChecks.checkParameter(error, "error");
        // Only main-frame failures reach the activity, so a failed image or script inside the page
        // shows nothing. A null description falls back to a fixed message.
        if (request.isForMainFrame()) {
            ActivityRef listener = webView.listener;
            if (listener != null) {
                CharSequence description = error.getDescription();
                ((MainActivity) listener).showError(description != null ? description.toString() : "Gagal memuat halaman");
            }
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(handler, "handler");
        // Cancelling sends no credentials, so the request fails.
        handler.cancel();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(handler, "handler");
        NullChecks.checkParameter(error, "error");
        // Cancelling aborts the load instead of proceeding past the bad certificate, and the
        // activity then shows a fixed message.
        handler.cancel();
        ActivityRef listener = this.webView.listener;
        if (listener != null) {
            ((MainActivity) listener).showError("Sertifikat keamanan server tidak valid");
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(detail, "detail");
        ActivityRef listener = this.webView.listener;
        if (listener == null) {
            return true;
        }
        MainActivity mainActivity = (MainActivity) listener;
        mainActivity.skipStateSave = true;
        mainActivity.recreate();
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");
        // Plain HTTP requests are answered with an empty 403
        if (!"http".equalsIgnoreCase(request.getUrl().getScheme())) {
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(new byte[0]);
        return new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", Collections.emptyMap(), byteArrayInputStream);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");
        Uri url = request.getUrl();
        // Returning false lets WebView load allowed URLs itself, and true cancels the rest. Only
        // main-frame URLs reach handleExternalUrl, so blocked subframe navigations are dropped
        // without notice.
        if (UrlChecker.isAllowed(url)) {
            return false;
        }
        if (request.isForMainFrame()) {
            ActivityRef listener = webView.listener;
            if (listener != null) {
                NullChecks.checkExpression(url, "getUrl(...)");
                ((MainActivity) listener).handleExternalUrl(url);
            }
        }
        return true;
    }
}
