/*
 * Turns violation reports into stored log entries and escalating screen responses. report drops
 * repeats of a type inside the dedupe window, and logs without counting while the stored suspended
 * flag is set. Otherwise it decides from the policy whether the type counts, gets an action from
 * resolveAction, saves the entry through PrefsStore and then updates MainActivity. The policy is
 * loaded once and dedupe stamps live only in memory, so both start fresh with each new guard.
 */
package app.security;

import tasks.TrackerTask;

import storage.PrefsStore;

import app.kiosk.ViolationMessages;
import app.kiosk.WindowConfigurator;
import app.state.UnreachableStateException;

import config.ConfigSource;

import violation.LogEntry;
import violation.ViolationAction;
import app.violation.ViolationType;

import app.model.KeyValue;

import compat.CompatDialog;

import androidx.lifecycle.Lifecycle;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import id.lorrifen.cbt.ui.MainActivity;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Desain:
 * - Deduplication per tipe pelanggaran di dalam dedupe window policy.
 * - Policy = aturan apa yang menghitung violation, warning, lock, dan suspend.
 * - Timestamp disimpan dengan elapsedRealtime.
 */
public final class ViolationGuard {

    public final MainActivity activity;
    public final WindowConfigurator focusLossCallback;
    public final PrefsStore prefsHelper;
    public final ViolationPolicy policy;
    public final Handler handler;

    // lastReportedMs: waktu terakhir (elapsedRealtime) per tipe, dipakai untuk dedupe.
    public final LinkedHashMap lastReportedMs;

    /**
     * Focus-loss task cancelled by cancelFocusLossCheck; null when none is pending.
     */
    public TrackerTask pendingFocusCheck;
    public TrackerTask pendingStopCheck;

    public boolean inMultiWindow;

    public long lastObscuredAt;
    public int violationCount;
    public int obscuredCount;
    public long graceUntil;

    /**
     * context backs the PrefsStore while activity receives every UI call in report; the policy is
     * read from that store here and never reloaded.
     */
    public ViolationGuard(MainActivity context, MainActivity activity, WindowConfigurator store) {
        this.activity = activity;
        this.focusLossCallback = store;
        this.prefsHelper = new PrefsStore(context, 21);
        this.handler = new Handler(android.os.Looper.getMainLooper());

        this.lastReportedMs = new LinkedHashMap();
        this.policy = prefsHelper.loadPolicy();
    }

    /**
     * Cancel pending timer.
     */
    public final void cancelFocusLossCheck() {
        TrackerTask task = this.pendingFocusCheck;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
        this.pendingFocusCheck = null;
    }

    /**
     * Inti logic pelanggaran untuk violation.
     * - Cek dedupe window agar tidak spam hitung
     * - Tentukan apakah pelanggaran dihitung sesuai policy
     * - Hitung action berdasarkan count
     * - Simpan ke riwayat
     * - Memunculkan UI sesuai action (warning/lock/suspend)
     *
     * Mengembalikan null jika pelanggaran terkena dedupe.
     */
    public final LogEntry report(ViolationType type, String detail) {
        // elapsedRealtime ignores wall-clock changes. With a 5000 ms window, a report at 10000
        // passes, the same type at 13000 returns null, and one at 15000 passes because the test is
        // strict.
        long now = SystemClock.elapsedRealtime();
        Long last = (Long) this.lastReportedMs.get(type);
        if (last != null && (now - last.longValue()) < this.policy.dedupeWindowMs) {
            return null;
        }
        // Only accepted reports move the stamp, so reports every 3000 ms pass at 0, 6000 and 12000
        // and are dropped in between.
        this.lastReportedMs.put(type, now);

        // Already suspended? Just log, don't double-count
        boolean isSuspended = ((SharedPreferences) prefsHelper.prefs).getBoolean("suspended", false);
        // The suspended path keeps the stored count, marks the entry uncounted with action
        // RECORDED, passes no lock time or suspend flag, and changes no UI.
        if (isSuspended) {
            // Even when suspended, log the attempt but don't increment.
            int count = prefsHelper.getViolationCount();
            String str = UUID.randomUUID().toString();
            String clipped = null;
            if (detail != null) {
                int length = detail.length();
                // Detail is cut to its first 120 characters; a null detail stays null.
                clipped = detail.substring(0, 120 > (length) ? length : 120);
            }
            String ts = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            LogEntry entry = new LogEntry(str, type, clipped, ts, count, false, ViolationAction.RECORDED, false);
            this.prefsHelper.saveViolation(entry, 0L, false);
            List sources = ConfigSource.entries;
            return entry;
        }

        // Type ordinal 0 counts only with countBackButton, 4 only with countExternalUrl and 3 only
        // with countOverlay; every other type always counts.
        boolean shouldCount = (type.ordinal() == 0) ? this.policy.countBackButton : (type.ordinal() == 4) ? this.policy.countExternalUrl : type.ordinal() != 3 || this.policy.countOverlay;
        // The count is read from storage on each call and rises by one only for counted types; the
        // entry records the new value.
        int count = this.prefsHelper.getViolationCount();
        if (shouldCount) {
            count++;
        }

        // An uncounted report is RECORDED whatever the count, so it cannot escalate.
        ViolationAction action = !shouldCount ? ViolationAction.RECORDED : resolveAction(count);
        String id = UUID.randomUUID().toString();
        String clipped = null;
        if (detail != null) {
            int length2 = detail.length();
            String sub = detail.substring(0, 120 > length2 ? length2 : 120);
            clipped = sub;
        }
        String ts2 = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        LogEntry entry2 = new LogEntry(id, type, clipped, ts2, count, shouldCount, action, false);
        // Lock length is passed in milliseconds only for TEMP_LOCK, e.g. 30 s gives 30000; the
        // suspend flag is true only for SUSPEND.
        this.prefsHelper.saveViolation(entry2, action == ViolationAction.TEMP_LOCK ? (this.policy.tempLockSeconds * 1000L) : 0L, action == ViolationAction.SUSPEND);

        // Update UI
        List sources = ConfigSource.entries;
        // UI follows the action ordinal: 0 may show a snackbar, 1 queues a violation dialog, 2 and
        // 3 clear any dialog and refresh the lock state, and anything higher throws.
        int i = action.ordinal();
        MainActivity activity = this.activity;
        Lifecycle lifecycle = activity.getLifecycle();
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        throw new UnreachableStateException();
                    }
                    activity.pendingDialog = null;
                    CompatDialog dialog = activity.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    activity.updateLockState();
                } else {
                    activity.pendingDialog = null;
                    CompatDialog dialog = activity.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    activity.updateLockState();
                }
            } else {
                Integer maxViolation = policy.maxViolation;
                // The dialog is parked on the activity so it can be shown later; it is shown now
                // only when the activity is at least RESUMED.
                activity.pendingDialog = new KeyValue(entry2, maxViolation);
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    activity.showPendingViolationDialog();
                }
            }
        } else if (type != ViolationType.BACK_BUTTON && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // Warning: tampilkan snackbar berisi pesan pelanggaran.
            String violationMsg = activity.getString(2131689727, ViolationMessages.getViolationMessage(activity, type));
            activity.showSnackbar(violationMsg, false);
        }

        return entry2;
    }

    /**
     * With maxViolation 3, tempLockSeconds 30 and autoSuspend on, count 1 gives WARNING (RECORDED
     * if warnings are off), 2 gives TEMP_LOCK and 3 or more gives SUSPEND. Without autoSuspend,
     * reaching the maximum gives TEMP_LOCK, or WARNING when tempLockSeconds is 0.
     */
    public final ViolationAction resolveAction(int count) {
        ViolationPolicy p = this.policy;
        int max = p.maxViolation;
        if (count >= max) {
            return p.autoSuspend ? ViolationAction.SUSPEND : p.tempLockSeconds > 0 ? ViolationAction.TEMP_LOCK : ViolationAction.WARNING;
        }
        if (count == max - 1 && p.tempLockSeconds > 0) {
            return ViolationAction.TEMP_LOCK;
        }
        return p.warningEnabled ? ViolationAction.WARNING : ViolationAction.RECORDED;
    }

    // Sisa waktu lock, dibatasi durasi lock dari policy.
    public final long remainingLockMillis() {
        // A stored deadline of 0, or one already passed, gives 0; otherwise the remainder is
        // capped to the current lock length, e.g. deadline 50000, now 20000 and a 10 s lock give
        // 10000.
        long lockDurationMs = policy.tempLockSeconds * 1000L;
        long lockUntil = ((SharedPreferences) prefsHelper.prefs).getLong("lock_until_elapsed", 0L);
        if (lockUntil > 0) {
            long remaining = lockUntil - SystemClock.elapsedRealtime();
            if (remaining > 0) {
                return Math.min(remaining, lockDurationMs);
            }
        }
        return 0L;
    }
}
