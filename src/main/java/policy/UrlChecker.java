package policy;

import android.net.Uri;

import config.AppConfig;

import java.util.Locale;

/**
 * The URL allow-list: https pages of the hosts in AppConfig.hosts.
 */
public final class UrlChecker {
    public static boolean isAllowed(Uri uri) {
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && AppConfig.hosts.contains(host.toLowerCase(Locale.ROOT));
    }
}
