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

import d1.r_2;

import databinding.ActivityBinding;

import id.lorrifen.cbt.ui.MainActivity;
import id.lorrifen.cbt.web.SecureWebView;

import java.io.ByteArrayInputStream;
import java.util.List;

import o1.f_2;

import policy.UrlChecker;

/**
 * Keeps the web view on URLs that UrlChecker accepts and reports load problems to MainActivity
 * through the view's listener.
 */
public final class GuardedWebViewClient extends WebViewClient {
    public final SecureWebView webView;

    public GuardedWebViewClient(SecureWebView secureWebView) {
        super();
        this.webView = secureWebView;
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        f_2.e(view, "view");
        SecureWebView secureWebView = webView;
        int i = SecureWebView.DEFAULT_FLAGS;
        Uri uri = str != null ? Uri.parse(str) : null;
        // This also runs at page start; the script returns early when window.__examGuard is
        // already set, so a second run is harmless.
        if (uri != null && UrlChecker.isAllowed(uri)) {
            // Disables copy, paste, selection, printing and context menus on the page
            secureWebView.evaluateJavascript("(function () {\n  if (window.__examGuard) { return; }\n  window.__examGuard = true;\n\n  function targetEl(t) {\n    if (!t) { return null; }\n    return t.nodeType === 3 ? t.parentElement : t;\n  }\n  function isEditable(t) {\n    var el = targetEl(t);\n    if (!el || !el.closest) { return false; }\n    return !!el.closest('input, textarea, select, [contenteditable=\"\"], [contenteditable=\"true\"]');\n  }\n  function block(e) {\n    e.preventDefault();\n    e.stopPropagation();\n    return false;\n  }\n\n  ['contextmenu', 'copy', 'cut', 'paste', 'dragstart', 'drop'].forEach(function (name) {\n    document.addEventListener(name, block, true);\n  });\n\n  document.addEventListener('selectstart', function (e) {\n    if (!isEditable(e.target)) { block(e); }\n  }, true);\n\n  document.addEventListener('keydown', function (e) {\n    var k = (e.key || '').toLowerCase();\n    if ((e.ctrlKey || e.metaKey) && ['c', 'v', 'x', 'a', 'p', 's', 'u'].indexOf(k) >= 0) {\n      block(e);\n    }\n    if (k === 'printscreen') { block(e); }\n  }, true);\n\n  function addStyle() {\n    if (document.getElementById('__exam_guard_style')) { return; }\n    var root = document.head || document.documentElement;\n    if (!root) { return; }\n    var s = document.createElement('style');\n    s.id = '__exam_guard_style';\n    s.textContent =\n      '* { -webkit-user-select: none !important; user-select: none !important;' +\n      ' -webkit-touch-callout: none !important; }' +\n      'input, textarea, [contenteditable], [contenteditable] * {' +\n      ' -webkit-user-select: text !important; user-select: text !important; }';\n    root.appendChild(s);\n  }\n  addStyle();\n  document.addEventListener('DOMContentLoaded', addStyle);\n\n  try { window.print = function () {}; } catch (err) {}\n})();", null);
        }
        ActivityRef listener = secureWebView.listener;
        if (listener != null) {
            MainActivity mainActivity = (MainActivity) listener;
            ActivityBinding activityBinding = mainActivity.binding;
            if (activityBinding == null) {
                f_2.g("binding");
                throw null;
            }
            activityBinding.loadingBar.setVisibility(8);
            // An error shown during this load keeps its overlay; otherwise the overlay is hidden
            // once the page finishes.
            if (mainActivity.errorShown) {
                return;
            }
            mainActivity.hideErrorOverlay();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        f_2.e(view, "view");
        SecureWebView secureWebView = webView;
        Uri uri = str != null ? Uri.parse(str) : null;
        // about:blank is exempt so a blank page never triggers the redirect below.
        if (uri != null && !"about:blank".equals(str) && !UrlChecker.isAllowed(uri)) {
            // Foreign pages are handed to the activity and the web view returns home
            view.stopLoading();
            ActivityRef listener = secureWebView.listener;
            if (listener != null) {
                Uri uri2 = Uri.parse(str);
                f_2.d(uri2, "parse(...)");
                ((MainActivity) listener).handleExternalUrl(uri2);
            }
            List entries = ConfigSource.entries;
            // If this home URL fails UrlChecker, its own page start lands in this branch again.
            view.loadUrl("https://exam.example");
            return;
        }
        // Skipped once scriptInjected is set; onPageFinished injects whatever the flag says.
        if (!secureWebView.scriptInjected && uri != null && UrlChecker.isAllowed(uri)) {
            secureWebView.evaluateJavascript("(function () {\n  if (window.__examGuard) { return; }\n  window.__examGuard = true;\n\n  function targetEl(t) {\n    if (!t) { return null; }\n    return t.nodeType === 3 ? t.parentElement : t;\n  }\n  function isEditable(t) {\n    var el = targetEl(t);\n    if (!el || !el.closest) { return false; }\n    return !!el.closest('input, textarea, select, [contenteditable=\"\"], [contenteditable=\"true\"]');\n  }\n  function block(e) {\n    e.preventDefault();\n    e.stopPropagation();\n    return false;\n  }\n\n  ['contextmenu', 'copy', 'cut', 'paste', 'dragstart', 'drop'].forEach(function (name) {\n    document.addEventListener(name, block, true);\n  });\n\n  document.addEventListener('selectstart', function (e) {\n    if (!isEditable(e.target)) { block(e); }\n  }, true);\n\n  document.addEventListener('keydown', function (e) {\n    var k = (e.key || '').toLowerCase();\n    if ((e.ctrlKey || e.metaKey) && ['c', 'v', 'x', 'a', 'p', 's', 'u'].indexOf(k) >= 0) {\n      block(e);\n    }\n    if (k === 'printscreen') { block(e); }\n  }, true);\n\n  function addStyle() {\n    if (document.getElementById('__exam_guard_style')) { return; }\n    var root = document.head || document.documentElement;\n    if (!root) { return; }\n    var s = document.createElement('style');\n    s.id = '__exam_guard_style';\n    s.textContent =\n      '* { -webkit-user-select: none !important; user-select: none !important;' +\n      ' -webkit-touch-callout: none !important; }' +\n      'input, textarea, [contenteditable], [contenteditable] * {' +\n      ' -webkit-user-select: text !important; user-select: text !important; }';\n    root.appendChild(s);\n  }\n  addStyle();\n  document.addEventListener('DOMContentLoaded', addStyle);\n\n  try { window.print = function () {}; } catch (err) {}\n})();", null);
        }
        // Cleared at each page start so an error from the previous load does not stop
        // onPageFinished from hiding the overlay.
        ActivityRef listener2 = secureWebView.listener;
        if (listener2 != null) {
            ((MainActivity) listener2).errorShown = false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        f_2.e(view, "view");
        f_2.e(request, "request");
        f_2.e(error, "error");
        // Failures of images, scripts and other subresources are ignored; only a failed main
        // document shows an error.
        if (request.isForMainFrame()) {
            ActivityRef listener = webView.listener;
            if (listener != null) {
                // A null description falls back to a fixed message.
                CharSequence description = error.getDescription();
                ((MainActivity) listener).showError(description != null ? description.toString() : "Gagal memuat halaman");
            }
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        f_2.e(view, "view");
        f_2.e(handler, "handler");
        // No credential prompt is ever shown, so protected pages fail to load.
        handler.cancel();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        f_2.e(view, "view");
        f_2.e(handler, "handler");
        f_2.e(error, "error");
        // Cancelling aborts the load; certificate errors are never bypassed.
        handler.cancel();
        ActivityRef listener = this.webView.listener;
        if (listener != null) {
            ((MainActivity) listener).showError("Sertifikat keamanan server tidak valid");
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        f_2.e(view, "view");
        f_2.e(detail, "detail");
        ActivityRef listener = this.webView.listener;
        if (listener == null) {
            return true;
        }
        MainActivity mainActivity = (MainActivity) listener;
        // The flag is set before recreate() so it is already in place while the activity is torn
        // down.
        mainActivity.skipStateSave = true;
        mainActivity.recreate();
        // Returning true tells WebView the crash is handled, so the app process is not killed;
        // this holds even without a listener.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        f_2.e(view, "view");
        f_2.e(request, "request");
        // Plain HTTP requests are answered with an empty 403
        if (!"http".equalsIgnoreCase(request.getUrl().getScheme())) {
            // null lets WebView fetch the resource itself; the scheme check ignores case, so
            // "HTTP" is blocked too.
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(new byte[0]);
        return new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", r_2.a, byteArrayInputStream);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        f_2.e(view, "view");
        f_2.e(request, "request");
        Uri url = request.getUrl();
        if (UrlChecker.isAllowed(url)) {
            // Returning false lets WebView load the allowed URL itself.
            return false;
        }
        // Disallowed subframe navigations are dropped silently; only top-level ones reach the
        // activity.
        if (request.isForMainFrame()) {
            ActivityRef listener = webView.listener;
            if (listener != null) {
                f_2.b(url);
                ((MainActivity) listener).handleExternalUrl(url);
            }
        }
        // Returning true cancels the navigation for every disallowed URL.
        return true;
    }
}
