/*
 * Exercises the violation guard that MainActivity exposes as violations. Each report appends a
 * LogEntry, some reports raise the violation count, and the action is chosen from the policy JSON
 * stored in prefs under "policy". The helpers read the log, its last entry and any snackbar text,
 * store a policy, and dispatch a touch flagged as coming from an obscured window. The tests walk
 * the default escalation from warning to lock to suspension, then cover the dedupe window and
 * detail cap, clamping and fallback of stored policies, a report that is only recorded, dialog
 * queuing, leave-app and focus-loss grace, and the protections applied on resume.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.security.ViolationGuard;
import app.security.ViolationPolicy;
import app.violation.ViolationType;

import com.google.android.material.snackbar.SnackbarContentLayout;

import id.lorrifen.cbt.ui.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import storage.PrefsStore;
import violation.LogEntry;
import violation.ViolationAction;

@RunWith(RobolectricTestRunner.class)
public class ViolationsTest {
    /**
     * start reassigns both fields; tests that recreate or restart the activity must re-read main
     * afterwards.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        HostDevice.setUp(true, true);
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void storePolicy(String json) {
        // commit writes synchronously, so the policy is stored before the next store or guard
        // reads it.
        prefs().edit().putString("policy", json).commit();
    }

    private SharedPreferences prefs() {
        // A fresh PrefsStore over the host context, so reads see what the activity committed.
        return new PrefsStore(HostDevice.context(), 21).prefs;
    }

    private List<LogEntry> log() {
        return main.violations.prefsHelper.readLog();
    }

    private LogEntry last() {
        List<LogEntry> log = log();
        // Fails on an empty log; call it only after a report has been logged.
        return log.get(log.size() - 1);
    }

    /**
     * Package-visible so other tests can reuse it; returns null when no snackbar is shown.
     */
    static String snackbar(MainActivity activity) {
        return find((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first search of the view tree that returns the message text of the first
     * SnackbarContentLayout it meets.
     */
    private static String find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SnackbarContentLayout) {
                return ((SnackbarContentLayout) child).getMessageView().getText().toString();
            }
            if (child instanceof ViewGroup) {
                String text = find((ViewGroup) child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private void obscuredTouch() {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        // A single-pointer ACTION_DOWN carrying FLAG_WINDOW_IS_OBSCURED, passed through the
        // activity's own touch dispatch.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0,
                MotionEvent.FLAG_WINDOW_IS_OBSCURED));
    }

    @Test
    public void defaultPolicyWarnsThenLocksThenSuspends() {
        // A back press is logged without a number and does not raise the count, show a dialog,
        // show a snackbar or finish the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(ViolationType.BACK_BUTTON, last().type);
        assertFalse(last().hasNumber);
        assertEquals(0, main.violations.prefsHelper.getViolationCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(snackbar(main));
        assertFalse(main.isFinishing());

        // A screen capture is the first counted violation and shows a warning dialog. The dialog's
        // message ends with a string resource plus a period, and its window carries FLAG_SECURE.
        main.screenCaptureCallback.onScreenCaptured();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString()
                .endsWith(main.getString(2131689732) + "."));
        assertTrue((warning.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostDevice.idle(100);
        assertFalse(warning.isShowing());

        // Two obscured touches go unreported; the third is logged as OVERLAY_DETECTED and, as the
        // second counted violation, locks the screen. The countdown shows 30, then 29 after 2000
        // of idle time, and the overlay clears after 30_000 more.
        obscuredTouch();
        obscuredTouch();
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
        obscuredTouch();
        assertEquals(ViolationType.OVERLAY_DETECTED, last().type);
        assertEquals(View.VISIBLE, main.binding.securityOverlay.getVisibility());
        assertEquals(main.getString(2131689543), main.binding.securityTitle.getText().toString());
        assertEquals(main.getString(2131689532, 30L), main.binding.pillCountdown.getText().toString());
        HostDevice.idle(2000);
        assertEquals(main.getString(2131689532, 29L), main.binding.pillCountdown.getText().toString());
        HostDevice.idle(30_000);
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());

        // An external URL is the third counted violation and suspends; the suspended overlay is
        // still shown after recreate.
        main.handleExternalUrl(Uri.parse("https://other.example/page"));
        assertEquals(ViolationAction.SUSPEND, last().result);
        assertEquals(main.getString(2131689541), main.binding.securityTitle.getText().toString());
        controller.recreate();
        main = controller.get();
        assertEquals(View.VISIBLE, main.binding.securityOverlay.getVisibility());
        assertEquals(main.getString(2131689541), main.binding.securityTitle.getText().toString());
        // Once suspended, reports are only recorded.
        assertEquals(ViolationAction.RECORDED, main.violations.report(ViolationType.SPLIT_SCREEN, "again").result);
        // The count stays at 3, so the report that was only recorded did not add to it.
        assertEquals(3, main.violations.prefsHelper.getViolationCount());
    }

    @Test
    public void repeatsInsideTheDedupeWindowAreDropped() {
        ViolationGuard guard = main.violations;
        // A repeat of the same type inside the window returns null, while a different type is
        // still reported.
        assertNotNull(guard.report(ViolationType.SCREEN_SECURITY_ERROR, "a"));
        assertNull(guard.report(ViolationType.SCREEN_SECURITY_ERROR, "b"));
        assertNotNull(guard.report(ViolationType.EXTERNAL_URL, "other type"));
        HostDevice.idle(5000);
        // After 5000 the same type is reported again; its 200-character detail is cut to 120 and
        // it is numbered 3, the third counted report.
        LogEntry entry = guard.report(ViolationType.SCREEN_SECURITY_ERROR, "x".repeat(200));
        assertEquals(120, entry.detail.length());
        assertEquals(3, entry.number);
    }

    @Test
    public void storedPolicyIsClampedAndSetsTheActions() {
        // Out-of-range values are clamped: a max of 0 becomes 1, a lock of 900 becomes 600, and
        // both the 500 and 10 ms windows rise to 1000.
        storePolicy("{\"max_violation\":0,\"temp_lock_seconds\":900,\"focus_loss_threshold_ms\":500,\"dedupe_window_ms\":10}");
        ViolationPolicy clamped = new PrefsStore(main, 21).loadPolicy();
        assertEquals(1, clamped.maxViolation);
        assertEquals(600, clamped.tempLockSeconds);
        assertEquals(1000L, clamped.focusLossThresholdMs);
        assertEquals(1000L, clamped.dedupeWindowMs);

        // Unparseable JSON falls back to the defaults: count 1 warns, 2 locks and 3 suspends.
        storePolicy("not json");
        ViolationGuard defaults = new ViolationGuard(main, main, null);
        assertEquals(ViolationAction.WARNING, defaults.resolveAction(1));
        assertEquals(ViolationAction.TEMP_LOCK, defaults.resolveAction(2));
        assertEquals(ViolationAction.SUSPEND, defaults.resolveAction(3));

        // With auto_suspend false, count 4 stays TEMP_LOCK; when the lock length is also 0, counts
        // 2 and 3 only warn.
        storePolicy("{\"auto_suspend\":false}");
        assertEquals(ViolationAction.TEMP_LOCK, new ViolationGuard(main, main, null).resolveAction(4));
        storePolicy("{\"auto_suspend\":false,\"temp_lock_seconds\":0}");
        assertEquals(ViolationAction.WARNING, new ViolationGuard(main, main, null).resolveAction(2));
        assertEquals(ViolationAction.WARNING, new ViolationGuard(main, main, null).resolveAction(3));
    }

    @Test
    public void recordedReportShowsItsMessageAndHistorySurvivesRestart() {
        storePolicy("{\"warning_enabled\":false}");
        // The policy is stored before the activity is rebuilt, so the new guard reads it.
        controller.pause().stop().destroy();
        start();
        HostDevice.idle(1500);
        main.violations.report(ViolationType.SCREEN_SECURITY_ERROR, "screenshot_attempt");
        assertEquals(ViolationAction.RECORDED, last().result);
        assertEquals(1, last().number);
        // With warnings off, the first report is recorded but still numbered 1, and its snackbar
        // text is one string resource formatted with another.
        assertEquals(main.getString(2131689727, main.getString(2131689728)), snackbar(main));
        main.violations.report(ViolationType.OVERLAY_DETECTED, "second");
        // The second report locks and stores a positive lock_until_elapsed.
        assertTrue(last().locked);
        assertTrue(prefs().getLong("lock_until_elapsed", 0) > 0);

        // A fresh store reads both entries back in order.
        List<LogEntry> history = new PrefsStore(HostDevice.context(), 21).readLog();
        assertEquals(2, history.size());
        assertFalse(history.get(0).locked);
        assertEquals("second", history.get(1).detail);
    }

    @Test
    public void warningDialogWaitsForResumeAndForOtherDialogs() {
        controller.pause();
        // A report made while paused shows no dialog until the activity resumes.
        main.violations.report(ViolationType.SPLIT_SCREEN, null);
        assertNull(ShadowDialog.getLatestDialog());
        controller.resume();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(1, main.violations.violationCount);

        // A second pending dialog does not replace the one on screen. After that dialog is
        // dismissed and 1000 passes, a new dialog shows while the count stays 1, so showing it was
        // not a new report.
        main.pendingDialog = new app.model.KeyValue(last(), 3);
        main.showPendingViolationDialog();
        assertTrue(first == ShadowDialog.getLatestDialog());
        first.dismiss();
        HostDevice.idle(1000);
        assertEquals(1, main.violations.violationCount);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(first != ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheAppIsReportedAfterTheGrace() {
        HostDevice.idle(8000);
        controller.pause().stop();
        controller.restart().start().resume();
        HostDevice.idle(2000);
        // Stopping and restarting without a leave hint logs nothing.
        assertTrue(log().isEmpty());

        controller.pause();
        main.onUserLeaveHint();
        controller.stop();
        // With a leave hint before stop, nothing is logged at 999 and LEAVE_APP with user_leave
        // appears at 1000.
        HostDevice.idle(999);
        assertTrue(log().isEmpty());
        HostDevice.idle(1);
        assertEquals(ViolationType.LEAVE_APP, last().type);
        assertEquals("user_leave", last().detail);

        // Focus held by another window of the app is not reported; focus that no window of the app
        // holds is, once the grace has passed.
        HostDevice.idle(5000);
        controller.restart().start().resume();
        // The dialog shown on return is dismissed before the focus cases are tested.
        ShadowDialog.getLatestDialog().dismiss();
        HostDevice.idle(100);
        Dialog other = new Dialog(main);
        other.show();
        HostDevice.idle(10);
        // Gives another dialog of the app window focus through ViewRootImpl by reflection; when
        // the activity then loses focus, no new entry appears after 4000.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(other.getWindow().getDecorView().getViewRootImpl(),
                "windowFocusChanged", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        main.onWindowFocusChanged(false);
        HostDevice.idle(4000);
        assertEquals(1, log().size());
        other.dismiss();
        HostDevice.idle(10);
        // With no window of the app holding focus, a focus loss is logged as window_focus_lost
        // after 4000.
        main.onWindowFocusChanged(false);
        HostDevice.idle(4000);
        assertEquals("window_focus_lost", last().detail);
    }

    @Test
    public void windowIsProtectedOnResume() {
        // Entering multi-window reports SPLIT_SCREEN and shows the overlay; leaving multi-window
        // hides it.
        main.onMultiWindowModeChanged(true, new Configuration());
        assertEquals(ViolationType.SPLIT_SCREEN, last().type);
        assertEquals(main.getString(2131689537), main.binding.securityTitle.getText().toString());
        main.onMultiWindowModeChanged(false, new Configuration());
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        // A clip is set, FLAG_SECURE is cleared and the build tags get test-keys before a pause
        // and resume. Resume empties the clipboard, restores FLAG_SECURE and logs
        // flag_secure_missing, then root.
        clipboard.setPrimaryClip(ClipData.newPlainText("answer", "42"));
        main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ShadowBuild.setTags("release-keys,test-keys");
        controller.pause().resume();
        assertFalse(clipboard.hasPrimaryClip());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("flag_secure_missing", log().get(1).detail);
        assertEquals("root", last().detail);
        controller.pause().resume();
        // The log stays at three entries after another resume, so neither finding is logged a
        // second time.
        assertEquals(3, log().size());
    }
}
