package insets;

import android.view.WindowInsets;

/**
 * The insets of a view's window; impl.isVisible(types) tells whether those insets (8: the IME) show.
 */
public final class RootInsets {
    public final WindowInsets impl;

    public RootInsets(WindowInsets impl) {
        this.impl = impl;
    }
}
