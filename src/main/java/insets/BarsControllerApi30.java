package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import bars.BarsController;
import support.KeyboardHelper;

/**
 * API 30+: the window's insets controller.
 */
public class BarsControllerApi30 extends BarsController {
    public BarsControllerApi30(Window window, KeyboardHelper keyboard) {
        super(window, keyboard);
    }

    @Override
    protected final void hideBars(int types) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(types);
        }
    }

    @Override
    public final void applyImmersiveBehavior() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
