package insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsAccess {
    /**
     * null when the view is not attached, or below API 30 where insets have no visibility.
     */
    public static RootInsets rootInsets(View view) {
        WindowInsets insets = Build.VERSION.SDK_INT >= 30 ? view.getRootWindowInsets() : null;
        return insets == null ? null : new RootInsets(insets);
    }
}
