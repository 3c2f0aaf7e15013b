/*
 * onDownloadStart does nothing with the request, so any download the web view offers is dropped
 * without starting.
 */
package app.web;

import android.webkit.DownloadListener;

import id.lorrifen.cbt.web.SecureWebView;

public final class DownloadBlocker implements DownloadListener {
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int i = SecureWebView.DEFAULT_FLAGS;
    }
}
