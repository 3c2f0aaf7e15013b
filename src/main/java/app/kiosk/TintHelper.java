package app.kiosk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Theme colour lookups, state sets and colour compositing for AdminMenu's tint tables.
 */
public final class TintHelper {
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * The theme's colour for attr, or 0 when the theme does not set it.
     */
    public static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList themeColorStateList(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * The disabled state of a stateful theme list, else the theme colour at the theme's disabledAlpha.
     */
    public static int disabledThemeColor(Context context, int attr) {
        ColorStateList list = themeColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(DISABLED_STATE_SET, list.getDefaultColor());
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        float disabledAlpha;
        try {
            disabledAlpha = a.getFloat(0, 0.5f);
        } finally {
            a.recycle();
        }
        int color = themeColor(context, attr);
        return (color & 0x00ffffff) | (Math.round(Color.alpha(color) * disabledAlpha) << 24);
    }

    /**
     * foreground drawn over background (source-over).
     */
    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = 0xff - (0xff - ba) * (0xff - fa) / 0xff;
        return Color.argb(a, component(Color.red(foreground), fa, Color.red(background), ba, a),
                component(Color.green(foreground), fa, Color.green(background), ba, a),
                component(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int component(int fc, int fa, int bc, int ba, int a) {
        return a == 0 ? 0 : (0xff * fc * fa + bc * ba * (0xff - fa)) / (a * 0xff);
    }
}
