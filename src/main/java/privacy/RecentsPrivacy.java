package privacy;

import android.app.Activity;

/**
 * API 33+: keeps the activity's screenshot out of the recents screen.
 */
public final class RecentsPrivacy {
    public static void hide(Activity activity) {
        activity.setRecentsScreenshotEnabled(false);
    }
}
