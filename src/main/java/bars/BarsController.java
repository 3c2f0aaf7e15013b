package bars;

import android.os.Build;
import android.view.View;
import android.view.Window;

import support.KeyboardHelper;

/**
 * Shows the system bars per API level. Types are WindowInsets.Type bits: 8 is the IME, which the
 * keyboard helper hides; the other bits go to the bars.
 */
public abstract class BarsController {
    public final Window window;
    public final KeyboardHelper keyboard;

    protected BarsController(Window window, KeyboardHelper keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    /**
     * false lets the content draw behind the system bars.
     */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(fits ? flags & ~layoutFlags : flags | layoutFlags);
    }

    public final void hide(int types) {
        if ((types & 8) != 0) {
            keyboard.hide();
        }
        hideBars(types & ~8);
    }

    protected abstract void hideBars(int types);

    /**
     * Hidden bars come back only transiently, on a swipe from the edge.
     */
    public abstract void applyImmersiveBehavior();
}
