// Stand-in for AndroidX's CoordinatorLayout, written on the platform FrameLayout; the build does not
// carry the CoordinatorLayout library. Only its type is used (snackbar parent lookup).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
