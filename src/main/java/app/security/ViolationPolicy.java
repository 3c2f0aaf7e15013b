/*
 * Immutable thresholds and flags that ViolationGuard reads to decide counting, dedupe and
 * escalation, and that blockReasons applies to an IntegrityReport to list why a device is refused.
 * equals and hashCode cover all thirteen fields.
 */
package app.security;

import collections.GrowableList;

/**
 * Data class ini adalah aturan untuk monitoring.
 * - maxViolation & tempLockSeconds menentukan ambang lock/suspend.
 */
public final class ViolationPolicy {
    /** Max pelanggaran sebelum suspend */
    public final int maxViolation;
    /** Tampilkan warning sebelum lock */
    public final boolean warningEnabled;
     /** Auto suspend saat mencapai max */
    public final boolean autoSuspend;
    /** Durasi lock sementara (detik) */
    public final int tempLockSeconds;
    /**
     * Background grace in milliseconds; PolicyParser defaults it to 1000 and bounds it to
     * 0..10000.
     */
    public final long backgroundGraceMs;
    /** Ambang focus loss */
    public final long focusLossThresholdMs;
    /**
     * These three decide whether back-button, external-URL and overlay violations raise the count
     * in ViolationGuard.report; when a flag is false the event is still logged as RECORDED.
     */
    public final boolean countBackButton;
    public final boolean countExternalUrl;
    public final boolean countOverlay;
    /** Blokir device rooted */
    public final boolean blockRootedDevice;
    /** Blokir emulator */
    public final boolean blockEmulator;
     /** Blokir debugger */
    public final boolean blockDebugger;
    /**
     * Repeats of one type closer together than this many milliseconds are dropped; a gap exactly
     * equal to it is accepted.
     */
    public final long dedupeWindowMs;


    /**
     * Kembalikan daftar reason yang diblokir dari laporan integritas perangkat.
     * Menggabungkan root/emulator/debugger sesuai dengan flag policy.
     */
    public final GrowableList blockReasons(IntegrityReport report) {
        // Reasons are added in the fixed order root, emulator, debugger, each only when its flag
        // is on, and root is judged by a non-empty rootIndicators collection rather than a
        // boolean. For example, a rooted emulator under the parser's default flags gives root then
        // emulator.
        GrowableList reasons = new GrowableList(10);
        if(this.blockRootedDevice && !report.rootIndicators.isEmpty()) {
            reasons.add("root");
        }
        if(this.blockEmulator && report.emulator) {
            reasons.add("emulator");
        }
        if(this.blockDebugger && report.debuggerAttached) {
            reasons.add("debugger");
        }
        // Jadikan list read-only sebelum dikembalikan.
        reasons.ensureMutable();
        // A list with entries is returned marked read-only; with none, the shared
        // GrowableList.EMPTY is returned instead of the new list. A debugger attached while
        // blockDebugger is false adds nothing.
        reasons.readOnly = true;
        return reasons.length > 0 ? reasons : GrowableList.EMPTY;

    }

    /**
     * No range checks happen here; values are bounded only when the policy comes through
     * PolicyParser.parsePolicy.
     */
    public ViolationPolicy(int maxViolation, boolean warningEnabled, boolean autoSuspend, int tempLockSeconds, long backgroundGraceMs, long focusLossThresholdMs, boolean countBackButton, boolean countExternalUrl, boolean countOverlay, boolean blockRootedDevice, boolean blockEmulator, boolean blockDebugger, long dedupeWindowMs) {
        this.maxViolation = maxViolation;
        this.warningEnabled = warningEnabled;
        this.autoSuspend = autoSuspend;
        this.tempLockSeconds = tempLockSeconds;
        this.backgroundGraceMs = backgroundGraceMs;
        this.focusLossThresholdMs = focusLossThresholdMs;
        this.countBackButton = countBackButton;
        this.countExternalUrl = countExternalUrl;
        this.countOverlay = countOverlay;
        this.blockRootedDevice = blockRootedDevice;
        this.blockEmulator = blockEmulator;
        this.blockDebugger = blockDebugger;
        this.dedupeWindowMs = dedupeWindowMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ViolationPolicy)) return false;
        ViolationPolicy that = (ViolationPolicy) other;
        // Fields are compared in declaration order, and every one must match, including the block
        // flags and dedupe window.
        if (this.maxViolation != that.maxViolation) return false;
        if (this.warningEnabled != that.warningEnabled) return false;
        if (this.autoSuspend != that.autoSuspend) return false;
        if (this.tempLockSeconds != that.tempLockSeconds) return false;
        if (this.backgroundGraceMs != that.backgroundGraceMs) return false;
        if (this.focusLossThresholdMs != that.focusLossThresholdMs) return false;
        if (this.countBackButton != that.countBackButton) return false;
        if (this.countExternalUrl != that.countExternalUrl) return false;
        if (this.countOverlay != that.countOverlay) return false;
        if (this.blockRootedDevice != that.blockRootedDevice) return false;
        if (this.blockEmulator != that.blockEmulator) return false;
        if (this.blockDebugger != that.blockDebugger) return false;
        if (this.dedupeWindowMs != that.dedupeWindowMs) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same thirteen fields with multiplier 31, in the order equals checks them,
        // so equal policies share a hash.
        int result = Integer.hashCode(this.maxViolation);
        result = result * 31 + Boolean.hashCode(this.warningEnabled);
        result = result * 31 + Boolean.hashCode(this.autoSuspend);
        result = result * 31 + Integer.hashCode(this.tempLockSeconds);
        result = result * 31 + Long.hashCode(this.backgroundGraceMs);
        result = result * 31 + Long.hashCode(this.focusLossThresholdMs);
        result = result * 31 + Boolean.hashCode(this.countBackButton);
        result = result * 31 + Boolean.hashCode(this.countExternalUrl);
        result = result * 31 + Boolean.hashCode(this.countOverlay);
        result = result * 31 + Boolean.hashCode(this.blockRootedDevice);
        result = result * 31 + Boolean.hashCode(this.blockEmulator);
        result = result * 31 + Boolean.hashCode(this.blockDebugger);
        result = result * 31 + Long.hashCode(this.dedupeWindowMs);
        return result;
    }

    @Override
    public final String toString() {
        // Lists every field as name=value in declaration order.
        return "ViolationPolicy(maxViolation=" + this.maxViolation + ", warningEnabled=" + this.warningEnabled + ", autoSuspend=" + this.autoSuspend + ", tempLockSeconds=" + this.tempLockSeconds + ", backgroundGraceMs=" + this.backgroundGraceMs + ", focusLossThresholdMs=" + this.focusLossThresholdMs + ", countBackButton=" + this.countBackButton + ", countExternalUrl=" + this.countExternalUrl + ", countOverlay=" + this.countOverlay + ", blockRootedDevice=" + this.blockRootedDevice + ", blockEmulator=" + this.blockEmulator + ", blockDebugger=" + this.blockDebugger + ", dedupeWindowMs=" + this.dedupeWindowMs + ')';
    }

}
