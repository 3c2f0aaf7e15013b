/*
 * Function0 whose action picks one of two jobs on the activity. Action 0 clears its dialog
 * reference, puts the window into immersive mode with the system bars hidden, and returns Unit.
 * Any other action returns a Boolean telling whether some other window currently holds focus.
 */
package app.kiosk;

import bars.BarsController;
import insets.BarsControllerApi30;
import insets.BarsControllerApi35;
import insets.BarsControllerLegacy;
import support.KeyboardHelper;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inspector.WindowInspector;

import id.lorrifen.cbt.ui.MainActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import runtime.NullChecks;

public final class WindowConfigurator implements Function0 {
    public final int action;
    public final MainActivity activity;

    public WindowConfigurator(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean z = true;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                mainActivity.dialog = null;
                Window window = mainActivity.getWindow();
                // With fitsSystemWindows off, content is laid out behind the bars that are hidden
                // below.
                BarsController.setFitsSystemWindows(window, false);
                View decorView = window.getDecorView();
                KeyboardHelper keyboardController = new KeyboardHelper(decorView);
                // The bars controller is chosen by platform level: API 35 and up, API 30 to 34, or
                // the legacy one below 30. Each wraps the same KeyboardHelper on the decor view.
                BarsController insetsController = Build.VERSION.SDK_INT >= 35 ? new BarsControllerApi35(window, keyboardController) : Build.VERSION.SDK_INT >= 30 ? new BarsControllerApi30(window, keyboardController) : new BarsControllerLegacy(window, keyboardController);
                // Immersive behavior is applied before the bars are hidden with the mask passed to
                // hide().
                insetsController.applyImmersiveBehavior();
                insetsController.hide(519);
                return Unit.INSTANCE;
            default:
                // True when another window holds focus, or when this cannot be checked
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        List<View> globalWindowViews = WindowInspector.getGlobalWindowViews();
                        NullChecks.checkExpression(globalWindowViews, "getGlobalWindowViews(...)");
                        // An empty window list gives false. A RuntimeException from the inspector
                        // leaves the initial true in place.
                        if (!globalWindowViews.isEmpty()) {
                            Iterator<View> it = globalWindowViews.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    z = false;
                                    break;
                                }
                                View view = it.next();
                                // The activity's own decor view is skipped, so only a focused view
                                // of another window ends the loop with true.
                                if (view != mainActivity.getWindow().getDecorView() && view.hasWindowFocus()) {
                                    break;
                                }
                            }
                        } else {
                            z = false;
                        }
                    } catch (RuntimeException unused) {
                    }
                }
                return Boolean.valueOf(z);
        }
    }
}
