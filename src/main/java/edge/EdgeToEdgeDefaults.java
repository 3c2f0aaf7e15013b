package edge;

import android.graphics.Color;

/**
 * Default navigation bar scrims: translucent white in light mode, translucent dark grey in dark mode.
 */
public final class EdgeToEdgeDefaults {
    public static final int lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
}
