/*
 * Refuses the page's requests for new windows, geolocation, device permissions and file choosing,
 * and mirrors load progress onto the activity's loading bar. Progress reaches the activity only
 * through the listener on the shared SecureWebView, which is cast to MainActivity.
 */
package app.web;

import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import databinding.ActivityBinding;

import id.lorrifen.cbt.ui.MainActivity;
import id.lorrifen.cbt.web.SecureWebView;

import runtime.NullChecks;

public final class GuardedChromeClient extends WebChromeClient {
    public final SecureWebView webView;

    public GuardedChromeClient(SecureWebView secureWebView) {
        super();
        this.webView = secureWebView;
    }

    /**
     * Returning false means no new window is created and resultMsg is never sent.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(resultMsg, "resultMsg");
        return false;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        NullChecks.checkParameter(callback, "callback");
        callback.invoke(origin, false, false);
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Every device permission request is refused outright.
        NullChecks.checkParameter(request, "request");
        request.deny();
    }

    @Override
    public final void onProgressChanged(WebView view, int i) {
        NullChecks.checkParameter(view, "view");
        ActivityRef listener = webView.listener;
        if (listener != null) {
            MainActivity mainActivity = (MainActivity) listener;
            ActivityBinding activityBinding = mainActivity.binding;
            if (activityBinding == null) {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
            View loadingBar = activityBinding.loadingBar;
            NullChecks.checkExpression(loadingBar, "loadingBar");
            loadingBar.setVisibility((i < 0 || i >= 100) ? 8 : 0);
            ActivityBinding activityBinding2 = mainActivity.binding;
            if (activityBinding2 == null) {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
            activityBinding2.loadingBar.setProgressCompat(i, true);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        NullChecks.checkParameter(webView, "webView");
        NullChecks.checkParameter(valueCallback, "filePathCallback");
        NullChecks.checkParameter(fileChooserParams, "fileChooserParams");
        return false;
    }
}
