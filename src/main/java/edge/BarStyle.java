package edge;

import kotlin.jvm.functions.Function1;

/**
 * A system bar's scrim in light and dark mode, and how dark mode is detected from Resources.
 */
public final class BarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final Function1 detectDarkMode;

    public BarStyle(int lightScrim, int darkScrim, Function1 detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }
}
