package insets;

import android.view.View;
import android.view.Window;

import bars.BarsController;
import support.KeyboardHelper;

/**
 * Below API 30: system UI visibility flags (status bars 1, navigation bars 2).
 */
public final class BarsControllerLegacy extends BarsController {
    public BarsControllerLegacy(Window window, KeyboardHelper keyboard) {
        super(window, keyboard);
    }

    @Override
    protected final void hideBars(int types) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if ((types & 1) != 0) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((types & 2) != 0) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public final void applyImmersiveBehavior() {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
