package support;

import android.view.accessibility.AccessibilityManager;

public final class Accessibility {
    /**
     * API 29+: the timeout the user's accessibility settings ask for text content.
     */
    public static int recommendedTimeout(AccessibilityManager manager, int timeout) {
        return manager.getRecommendedTimeoutMillis(timeout, AccessibilityManager.FLAG_CONTENT_TEXT);
    }
}
