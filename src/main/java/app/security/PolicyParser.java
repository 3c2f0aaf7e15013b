/*
 * Builds a ViolationPolicy from a JSON object, reading each key with opt accessors so an absent or
 * unconvertible value takes the default written beside it, then bounding the numeric settings
 * before construction. Boolean flags pass through unchanged.
 */
package app.security;

import config.ConfigSource;

import java.util.List;

import org.json.JSONObject;

/**
 * NOTE:
 * Kita lakukan "clamp" (batasan) supaya policy tidak jadi ekstrem (terlalu ketat/terlalu longgar).
 */
public final class PolicyParser {
    public static final PolicyParser INSTANCE = new PolicyParser();

    public static ViolationPolicy parsePolicy(JSONObject p) {
        List sources = ConfigSource.entries;
        // Defaults to 3 violations; the result is bounded to 1..99 below, so a value of 0 becomes
        // 1.
        int maxRaw = p.optInt("max_violation", 3);
        boolean warning = p.optBoolean("warning_enabled", true);
        boolean autoSuspend = p.optBoolean("auto_suspend", true);
        int tempLock = p.optInt("temp_lock_seconds", 30);

        // Millisecond values are read as long; focus loss defaults to 4000 ms and is bounded to
        // 1000..30000.
        long bgGrace = p.optLong("background_grace_ms", 1000L);
        long focusLoss = p.optLong("focus_loss_threshold_ms", 4000L);

        boolean backBtn = p.optBoolean("count_back_button", false);
        boolean extUrl = p.optBoolean("count_external_url", true);
        boolean overlay = p.optBoolean("count_overlay", true);

        boolean blockRooted = p.optBoolean("block_rooted_device", true);
        boolean blockEmulator = p.optBoolean("block_emulator", true);
        boolean blockDebugger = p.optBoolean("block_debugger", true);

        // Window inside which ViolationGuard.report drops a repeat of the same violation type;
        // bounded to 1000..60000 ms.
        long dedupe = p.optLong("dedupe_window_ms", 5000L);

        // Clamp agar policy tetap masuk akal.
        return new ViolationPolicy(
                util.NumberUtils.clampInt(maxRaw, 1, 99),
                warning,
                autoSuspend,
                util.NumberUtils.clampInt(tempLock, 0, 600),
                util.NumberUtils.clampLong(bgGrace, 0, 10_000),
                util.NumberUtils.clampLong(focusLoss, 1000, 30_000),
                backBtn,
                extUrl,
                overlay,
                blockRooted,
                blockEmulator,
                blockDebugger,
                util.NumberUtils.clampLong(dedupe, 1000, 60_000)
        );
    }
}
