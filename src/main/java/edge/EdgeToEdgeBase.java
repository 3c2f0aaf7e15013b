package edge;

import android.view.View;
import android.view.Window;

import bars.BarsController;

/**
 * Lays the window out behind the system bars and colours each bar with its style's scrim for the
 * current mode. The subclasses add what later API levels offer.
 */
public class EdgeToEdgeBase {
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        BarsController.setFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarIsDark ? statusBarStyle.darkScrim : statusBarStyle.lightScrim);
        window.setNavigationBarColor(navigationBarIsDark ? navigationBarStyle.darkScrim : navigationBarStyle.lightScrim);
    }

    /**
     * Display cutout modes exist from API 28.
     */
    public void adjustLayoutInDisplayCutoutMode(Window window) {
    }
}
