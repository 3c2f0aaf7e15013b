/*
 * Value record of one integrity check: the root indicator paths found plus four boolean signals,
 * with equality, hash and text built from all five fields.
 */
package app.security;

import java.util.ArrayList;

public final class IntegrityReport {
    public final boolean adbEnabled;
    public final boolean debuggerAttached;
    public final boolean developerOptions;
    public final boolean emulator;
    /**
     * Holds the list passed in, not a copy; equality compares its contents in order.
     */
    public final ArrayList rootIndicators;

    /**
     * The four booleans follow the order emulator, debugger, ADB, developer options, and swapping
     * them still compiles.
     */
    public IntegrityReport(ArrayList arrayList, boolean z, boolean z2, boolean z3, boolean z4) {
        this.rootIndicators = arrayList;
        this.emulator = z;
        this.debuggerAttached = z2;
        this.adbEnabled = z3;
        this.developerOptions = z4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof IntegrityReport) {
                IntegrityReport integrityReport = (IntegrityReport) obj;
                if (!this.rootIndicators.equals(integrityReport.rootIndicators) || this.emulator != integrityReport.emulator || this.debuggerAttached != integrityReport.debuggerAttached || this.adbEnabled != integrityReport.adbEnabled || this.developerOptions != integrityReport.developerOptions) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds with multiplier 31 starting from the list hash, as
        // (((list*31+emulator)*31+debugger)*31+adb)*31+developer, each flag taken as
        // Boolean.hashCode (1231 true, 1237 false).
        return Boolean.hashCode(this.developerOptions) + ((Boolean.hashCode(this.adbEnabled) + ((Boolean.hashCode(this.debuggerAttached) + ((Boolean.hashCode(this.emulator) + (this.rootIndicators.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "IntegrityReport(rootIndicators=" + this.rootIndicators + ", emulator=" + this.emulator + ", debuggerAttached=" + this.debuggerAttached + ", adbEnabled=" + this.adbEnabled + ", developerOptions=" + this.developerOptions + ")";
    }
}
