package snack;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import id.lorrifen.cbt.R;

import support.BannerManager;

/**
 * A snackbar: its content sits in view, which is added at the bottom of the parent while the banner
 * shows. BannerManager shows one at a time and times it out.
 */
public final class Banner {
    /**
     * Theme attributes that select the styled content layout when both are set.
     */
    public static final int[] ATTRS = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
    public final ViewGroup targetParent;
    public final FrameLayout view;
    public final AccessibilityManager accessibilityManager;
    public final BannerCallback managerCallback = new BannerCallback(this);
    /**
     * -1 short, -2 until replaced, or milliseconds.
     */
    public int duration;

    public Banner(Context context, ViewGroup parent, View content, SnackbarContentLayout contentViewCallback) {
        this.targetParent = parent;
        this.view = new FrameLayout(context);
        this.view.addView(content);
        // The shown view keeps its banner reachable: BannerRecord holds the callback only weakly.
        this.view.setTag(this);
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    final void showView() {
        if (view.getParent() == null) {
            targetParent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        BannerManager.getInstance().onShown(managerCallback);
    }

    final void hideView() {
        targetParent.removeView(view);
        BannerManager.getInstance().onDismissed(managerCallback);
    }
}
