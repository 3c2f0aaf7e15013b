package app.kiosk;

import N.u0_2;
import N.v0_2;
import N.w0_2;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inspector.WindowInspector;

import id.lorrifen.cbt.ui.MainActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Action 0 clears the stored dialog and reconfigures window insets. Any other value reports
 * whether another window holds focus.
 */
public final class WindowConfigurator implements n1.a_2 {
    public final int action;
    public final MainActivity activity;

    public WindowConfigurator(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // n1.a_2
    public final Object a() {
        boolean z = true;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                mainActivity.dialog = null;
                Window window = mainActivity.getWindow();
                C1.a_2.s0(window, false);
                View decorView = window.getDecorView();
                A.b_2 keyboardController = new A.b_2(decorView);
                // The insets controller variant is chosen by SDK level: 35 and up, 30 and up, then
                // older.
                C1.a_2 insetsController = Build.VERSION.SDK_INT >= 35 ? new w0_2(window, keyboardController) : Build.VERSION.SDK_INT >= 30 ? new v0_2(window, keyboardController) : new u0_2(window, keyboardController);
                insetsController.y0();
                insetsController.W(519);
                return c1.f_2.c;
            default:
                int i = MainActivity.zeroCode;
                // True when another window holds focus, or when this cannot be checked
                if (Build.VERSION.SDK_INT >= 29) {
                    // A RuntimeException leaves z true, and below SDK 29 no check runs, so both
                    // cases count as another window holding focus.
                    try {
                        List<View> globalWindowViews = WindowInspector.getGlobalWindowViews();
                        o1.f_2.d(globalWindowViews, "getGlobalWindowViews(...)");
                        // An empty window list gives false.
                        if (!globalWindowViews.isEmpty()) {
                            Iterator<View> it = globalWindowViews.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    z = false;
                                    break;
                                }
                                View view = it.next();
                                // This activity's own decor view is skipped. The first other view
                                // with focus keeps z true.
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
