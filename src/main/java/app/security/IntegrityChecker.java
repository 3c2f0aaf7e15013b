/*
 * Gathers device-integrity signals into an IntegrityReport: existing su or root-manager paths plus
 * a test-keys build as root indicators, build properties matching known emulator images, an
 * attached or awaited debugger, and the ADB and developer-options global settings. Each call
 * re-reads the file system and settings; only the two static lookup tables are kept between calls.
 */
package app.security;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import collect.ArrayUtils;
import collect.MapUtils;
import runtime.NullChecks;
import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class IntegrityChecker {
    /**
     * Checked in list order, so indicators appear in the report in this order.
     */
    public static final List rootPaths = ArrayUtils.asList(new String[]{"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/cache/su", "/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/sbin/.magisk", "/data/adb/magisk", "/data/adb/ksu"});
    /**
     * Matched against Build.HARDWARE by exact set lookup, unlike the substring checks on other
     * fields.
     */
    public static final LinkedHashSet emulatorHardware;

    static {
        String[] names = {"goldfish", "ranchu", "vbox86", "ttVM_x86"};
        // Initial capacity comes from MapUtils.capacityFor for the four names, and insertion order
        // is kept.
        LinkedHashSet set = new LinkedHashSet<>(MapUtils.capacityFor(4));
        for (int i = 0; i < 4; i++) {
            set.add(names[i]);
        }
        emulatorHardware = set;
    }

    public static IntegrityReport checkIntegrity(Context context) {
        NullChecks.checkParameter(context, "context");
        ArrayList arrayList = new ArrayList();
        for (String path : (List<String>) rootPaths) {
            // A SecurityException on one path skips just that path; the rest are still checked.
            try {
                if (new File(path).exists()) {
                    arrayList.add(path);
                }
            } catch (SecurityException unused) {
            }
        }
        String tags = Build.TAGS;
        // A test-keys build is recorded as a pseudo-path entry so it counts among root indicators.
        if (tags != null && StringUtils.contains(tags, "test-keys", false)) {
            arrayList.add("build:test-keys");
        }
        String fingerprint = Build.FINGERPRINT;
        // Each Build field becomes an empty string when null, so the checks below need no null
        // tests.
        if (fingerprint == null) {
            fingerprint = "";
        }
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }
        // Used together with device: an emulator match from these needs both to start with
        // generic.
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }
        String device = Build.DEVICE;
        if (device == null) {
            device = "";
        }
        String product = Build.PRODUCT;
        if (product == null) {
            product = "";
        }
        String hardware = Build.HARDWARE;
        if (hardware == null) {
            hardware = "";
        }
        // build properties that point to a known emulator image
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || StringUtils.contains(fingerprint, "emulator", true)
                || StringUtils.contains(fingerprint, "sdk_gphone", true)
                || StringUtils.contains(model, "google_sdk", false)
                || StringUtils.contains(model, "Emulator", true)
                || StringUtils.contains(model, "Android SDK built for", false)
                || StringUtils.contains(manufacturer, "Genymotion", true)
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || emulatorHardware.contains(hardware)
                || (StringUtils.contains(product, "sdk", true) && StringUtils.contains(product, "phone", true))
                || StringUtils.contains(product, "emulator", true)
                || StringUtils.contains(product, "simulator", true)
                || StringUtils.contains(product, "vbox86p", false)
                || StringUtils.contains(product, "nox", true)
                || StringUtils.contains(hardware, "nox", true)
                || StringUtils.contains(model, "BlueStacks", true);
        // True if a debugger is connected now or the process is waiting for one.
        boolean debuggerAttached = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        // Missing settings default to 0 and read as disabled; any non-zero value counts as
        // enabled.
        boolean adbEnabled = Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0) != 0;
        boolean developerOptions = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
        // Argument order is root list, emulator, debugger, ADB, developer options, matching the
        // report constructor.
        return new IntegrityReport(arrayList, emulator, debuggerAttached, adbEnabled, developerOptions);
    }
}
