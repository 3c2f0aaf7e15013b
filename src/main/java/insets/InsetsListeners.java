package insets;

import android.view.View;

public final class InsetsListeners {
    public static void set(View view, InsetsHandlers listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
