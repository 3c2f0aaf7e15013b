/*
 * A WebView that never opens a text-selection action mode. Once setup is called, it locks down its
 * settings, refuses long clicks and downloads, and installs a document-start script limited to
 * https origins built from the configured hosts. setup must run before the view is used, because
 * it stores the listener and then installs GuardedWebViewClient and GuardedChromeClient, each
 * given this view. scriptInjected records whether the script install went through.
 */
package id.lorrifen.cbt.web;

import config.AppConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewFeature;

import app.web.BlockLongClickListener;
import app.web.ActivityRef;
import app.web.DownloadBlocker;
import app.web.GuardedChromeClient;
import app.web.GuardedWebViewClient;

import collections.CollectionCopy;
import collections.IterableSizes;
import collections.EmptySets;
import collect.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import runtime.NullChecks;

import webscript.DocumentScripts;

public final class SecureWebView extends WebView {
    public static final int DEFAULT_FLAGS = 0;
    public ActivityRef listener;
    /**
     * Stays false when document-start scripts are unsupported or when the install threw
     * IllegalArgumentException.
     */
    public boolean scriptInjected;

    /**
     * Mask 6 has bit 2 set, so the four-argument constructor drops the attribute set, which is
     * null here anyway.
     */
    public SecureWebView(Context context) {
        this(context, null, 6, 0);
        NullChecks.checkParameter(context, "context");
    }

    /**
     * Mask 4 has bit 2 clear (4 & 2 = 0), so the given attribute set is passed through.
     */
    public SecureWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        NullChecks.checkParameter(context, "context");
    }

    public SecureWebView(Context context, AttributeSet attributeSet, int defaultsMask, int marker) {
        // Only bit 2 of the mask is tested, and the default style is always the platform
        // webViewStyle.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, android.R.attr.webViewStyle);
    }

    public SecureWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        NullChecks.checkParameter(context, "context");
    }

    // No text selection toolbar
    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * The typed variant also returns null, so floating toolbars are suppressed too.
     */
    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void setup(ActivityRef listener) {
        NullChecks.checkParameter(listener, "listener");
        this.listener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Mode 1 is MIXED_CONTENT_NEVER_ALLOW, which blocks http resources on https pages.
        settings.setMixedContentMode(1);
        settings.setSafeBrowsingEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setGeolocationEnabled(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Cache mode -1 is LOAD_DEFAULT.
        settings.setCacheMode(-1);
        // Keeps the WebView's default agent and appends a space plus the configured suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppConfig.userAgentSuffix);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // First-party cookies are accepted, while third-party cookies are refused for this view.
        cookieManager.setAcceptThirdPartyCookies(this, false);
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
        setOnLongClickListener(new BlockLongClickListener());
        // Value 8 is IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, which keeps this view and its
        // children out of autofill.
        setImportantForAutofill(8);
        // Value 2 is OVER_SCROLL_NEVER.
        setOverScrollMode(2);
        setDownloadListener(new DownloadBlocker());
        // On WebView builds without document-start script support this block is skipped and
        // scriptInjected stays false.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            try {
                Iterable<String> hosts = AppConfig.hosts;
                ArrayList originList = new ArrayList(IterableSizes.sizeOrDefault(hosts));
                Iterator<String> it = hosts.iterator();
                while (it.hasNext()) {
                    originList.add("https://" + it.next());
                }
                // Zero origins keep the empty set, one uses a singleton, and more go into a
                // LinkedHashSet sized for the count, which keeps host order and collapses
                // duplicates.
                Set originSet = EmptySets.empty;
                int size = originList.size();
                if (size != 0) {
                    if (size != 1) {
                        LinkedHashSet linkedSet = new LinkedHashSet(MapUtils.capacityFor(originList.size()));
                        originSet = linkedSet;
                        CollectionCopy.copyInto(originList, linkedSet);
                    } else {
                        originSet = Collections.singleton(originList.get(0));
                        NullChecks.checkExpression(originSet, "singleton(...)");
                    }
                }
                DocumentScripts.install(this, originSet);
                this.scriptInjected = true;
            } catch (IllegalArgumentException e) {
                String message = e.getMessage();
                List list = AppConfig.hosts;
            }
        }
        // The clients are set last and regardless of whether the script was installed.
        setWebViewClient(new GuardedWebViewClient(this));
        setWebChromeClient(new GuardedChromeClient(this));
    }
}
