/*
 * Hosts the exam web view and enforces a lockdown around it. It sets FLAG_SECURE, hides the system
 * bars, tries to start lock task mode, and passes suspicious events to the ViolationGuard through
 * report(): obscured touches, split screen, leaving the app, focus loss, device integrity
 * findings, a missing secure flag and external links. onCreate binds the views and builds the
 * controllers. Each onResume re-applies the window protections, audits the device, refreshes the
 * kiosk state and lock overlay, and posts the periodic ticker; onPause and onStop take these down
 * again and schedule a delayed leave check. The shared fields lockState, pendingDialog, dialog,
 * lastInteractionTime and the guard's violationCount and graceUntil decide whether the security
 * overlay or a queued violation dialog appears. wipeAndExit erases the stored violation data and
 * web data, stops the kiosk and closes the task.
 */
package id.lorrifen.cbt.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import bars.BarsController;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.SnackbarContentLayout;

import common.Outcome;

import compat.CompatActivity;
import compat.CompatDialog;
import compat.DialogParams;

import config.AppConfig;

import databinding.ActivityBinding;

import dialogs.DialogBuilder;

import app.security.FingerprintParser;
import app.security.AlreadyActiveState;
import app.security.IntegrityChecker;
import app.security.IntegrityReport;
import app.security.KioskController;
import app.security.DisabledState;
import app.security.LockMode;
import app.security.Failed;
import app.security.StartedFull;
import app.security.RequestedPinning;
import app.security.ViolationGuard;

import app.web.ActivityRef;

import id.lorrifen.cbt.web.SecureWebView;

import insets.BarsControllerApi30;
import insets.BarsControllerApi35;
import insets.BarsControllerLegacy;
import insets.InsetsAccess;
import insets.InsetsHandlers;
import insets.InsetsListeners;
import insets.RootInsets;

import misc.BackHandler;

import app.network.NetworkMonitor;

import periodic.Ticker;

import policy.LockTaskFeatures;
import policy.UrlChecker;

import privacy.RecentsPrivacy;

import violation.LogEntry;
import app.violation.ViolationType;

import app.kiosk.WindowConfigurator;
import app.kiosk.AdminMenu;
import app.kiosk.ScreenCaptureListener;
import app.kiosk.MenuClickListener;
import app.kiosk.DelayedAction;
import app.kiosk.DismissCallback;
import session.LockState;
import app.kiosk.ActionLambda;
import session.TimeFormat;

import snack.Banner;
import snack.BannerCallback;
import snack.BannerRecord;

import support.Accessibility;
import support.BannerManager;
import support.KeyboardHelper;

import tasks.TrackerTask;

import app.model.KeyValue;

import views.ViewFinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements ActivityRef so that the ViolationGuard, AdminMenu and the web view setup can each be
 * handed this activity as "this" in onViewsBound.
 */
public final class MainActivity extends CompatActivity implements ActivityRef {

    /**
     * Assigned once in onCreate, and only after every required view is found; the other methods
     * dereference it without a null check, so none of them may run before binding.
     */
    public ActivityBinding binding;

    /**
     * These four controllers are created in onViewsBound. The lifecycle callbacks and onDestroy
     * dereference them directly.
     */
    public KioskController kioskController;
    public NetworkMonitor networkMonitor;
    public ViolationGuard violations;
    public AdminMenu adminMenu;
    /**
     * Set only by wipeAndExit. Once it is true, KIOSK_REQUIRED is never chosen, onResume skips
     * refreshKioskLock, checkLockTaskReleased returns early and onStop schedules no leave check.
     */
    public boolean wiped;
    /**
     * When true, onSaveInstanceState stores no web view state, so a recreated activity loads the
     * start page instead of restoring the old one.
     */
    public boolean skipStateSave;
    public boolean errorShown;
    /**
     * Set in onUserLeaveHint and cleared in onStart; onStop reads it to choose between the
     * "user_leave" and "interrupted" reasons.
     */
    public boolean userLeftHint;
    /**
     * Armed while lock task mode is seen active. It lets checkLockTaskReleased report a single
     * violation when the mode later drops to NONE.
     */
    public boolean lockTaskLost;
    /**
     * Holds an elapsedRealtime base. KIOSK_REQUIRED appears only after more than 8000 ms have
     * passed since this time. For example, if it is set at 10000 ms, the overlay stays hidden at
     * 17000 ms and appears at 18001 ms.
     */
    public long lastInteractionTime;
    public int attempts;
    /**
     * The lock state last applied to the security overlay, where null means the overlay is hidden.
     * updateLockState rebuilds the overlay only when a new state differs from this one.
     */
    public LockState lockState;
    /**
     * The violation dialog built most recently. While it is showing, a queued dialog waits;
     * onDestroy dismisses it.
     */
    public CompatDialog dialog;
    /**
     * A queued violation: first holds the LogEntry and second holds the burst count as a Number.
     * It stays queued until showPendingViolationDialog either shows it or drops it.
     */
    public KeyValue pendingDialog;
    /**
     * Non-null only while the screen capture callback is registered (API 34 and up). This stops
     * onStart from registering it a second time.
     */
    public ScreenCaptureListener screenCaptureCallback;
    public int pendingCount;
    public long lastTouchTime;
    /**
     * Non-error snackbars are throttled to one every 1500 ms measured from this time. Error
     * snackbars reset it too.
     */
    public long lastSnackbarTime;

    /**
     * Passed to the AdminMenu in onViewsBound.
     */
    public final FingerprintParser pinVerifier = new FingerprintParser();
    /**
     * Runs periodicCheck. onDestroy removes all of its pending callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Chooses which error message showError uses: true includes the failure reason, false uses a
     * message without it.
     */
    public boolean hasIdentifier = true;
    /**
     * Keeps insertion order and holds every finding auditDevice has already reported. It lives as
     * long as the activity, so repeated resumes never report the same finding twice.
     */
    public final LinkedHashSet<String> seenDetails = new LinkedHashSet<>();
    /**
     * Posted 1000 ms after each onResume and removed in onPause. It is built with the constructor
     * arguments 6 and this activity.
     */
    public final Ticker periodicCheck = new Ticker(6, this);

    /**
     * Shows the error overlay and hides the loading bar. The overlay stays up until
     * hideErrorOverlay runs, for example at the start of reloadPage.
     */
    public final void showError(String reason) {
        errorShown = true;
        final String msg;
        if (hasIdentifier) {
            msg = getString(2131689580, reason);
        } else {
            msg = getString(2131689581);
        }
        binding.errorMessage.setText(msg);
        binding.errorOverlay.setVisibility(View.VISIBLE);
        binding.loadingBar.setVisibility(View.GONE);
    }

    /**
     * Reloads the current page only when the web view has a URL and UrlChecker allows it. With no
     * URL or a URL that is not allowed, it loads the fixed start page instead, so a reload never
     * returns to a rejected address.
     */
    public final void reloadPage() {
        hideErrorOverlay();
        final String currentUrl = binding.webView.getUrl();
        if (currentUrl != null && UrlChecker.isAllowed(Uri.parse(currentUrl))) {
            binding.webView.reload();
            return;
        }
        hideErrorOverlay();
        // This is the same start page that onViewsBound loads when there is no saved state to
        // restore.
        binding.webView.loadUrl("https://cbt.school.example");
    }

    // Derives the lock state from the stored violation data and updates the
    // security overlay whenever that state changes.
    public final void updateLockState() {
        // The checks run in priority order: suspension flag, then an active temporary lock, then
        // multi-window, then kiosk required. The first match wins, so a device that is both
        // suspended and in split screen shows SUSPENDED.
        final LockState next;
        if (((SharedPreferences) violations.prefsHelper.prefs).getBoolean("suspended", false)) {
            next = LockState.SUSPENDED;
        } else if (violations.remainingLockMillis() > 0L) {
            next = LockState.TEMP_LOCK;
        } else if (violations.inMultiWindow) {
            next = LockState.SPLIT_SCREEN;
        } else if (AppConfig.kioskMode && !wiped
                && kioskController.state() == LockMode.NONE
                && SystemClock.elapsedRealtime() - lastInteractionTime > 8000L) {
            next = LockState.KIOSK_REQUIRED;
        } else {
            next = null;
        }
        // The overlay contents are rebuilt only when the state changes. The countdown text further
        // down is refreshed on every call.
        if (next != lockState) {
            lockState = next;
            if (next != null) {
                // Latest history entry that caused a lock.
                final ArrayList<LogEntry> history = violations.prefsHelper.readLog();
                LogEntry lastLocking = null;
                // Iterating from the end means the first locked entry found is the newest one.
                // When no entry is locked, the time shown is "-".
                final ListIterator<LogEntry> iterator = history.listIterator(history.size());
                while (iterator.hasPrevious()) {
                    final LogEntry record = iterator.previous();
                    if (record.locked) {
                        lastLocking = record;
                        break;
                    }
                }
                final String lockedAt = lastLocking != null ? TimeFormat.format(this, lastLocking.time) : "-";
                // The reason line combines the stored violation count with the policy's
                // maxViolation limit.
                final String reason = getString(2131689533, violations.prefsHelper.getViolationCount(),
                        Integer.valueOf(violations.policy.maxViolation));
                final ActivityBinding b = binding;
                // Resets the countdown pill and the kiosk button first, so each case turns on only
                // the parts it needs. SPLIT_SCREEN also hides the reason line.
                b.pillCountdown.setVisibility(View.GONE);
                b.btnKiosk.setVisibility(View.GONE);
                b.securityReason.setVisibility(View.VISIBLE);
                b.securityReason.setText(reason);
                switch (next) {
                    case SUSPENDED:
                        b.securityIcon.setImageResource(2131165335);
                        b.securityTitle.setText(2131689541);
                        b.securityMessage.setText(getString(2131689540, lockedAt));
                        break;
                    case TEMP_LOCK:
                        b.securityIcon.setImageResource(2131165335);
                        b.securityTitle.setText(2131689543);
                        b.securityMessage.setText(getString(2131689542, lockedAt));
                        b.pillCountdown.setVisibility(View.VISIBLE);
                        break;
                    case KIOSK_REQUIRED:
                        b.securityIcon.setImageResource(2131165345);
                        b.securityTitle.setText(2131689539);
                        b.securityMessage.setText(2131689538);
                        // The kiosk button retries the lock (MenuClickListener kind 1).
                        b.btnKiosk.setText(2131689535);
                        b.btnKiosk.setVisibility(View.VISIBLE);
                        break;
                    case SPLIT_SCREEN:
                        b.securityIcon.setImageResource(2131165344);
                        b.securityTitle.setText(2131689537);
                        b.securityMessage.setText(2131689536);
                        b.securityReason.setVisibility(View.GONE);
                        b.btnKiosk.setText(2131689535);
                        b.btnKiosk.setVisibility(View.VISIBLE);
                        break;
                }
                binding.securityOverlay.setVisibility(View.VISIBLE);
                // Clears focus from the web view and then hides the soft keyboard, so typing
                // cannot continue behind the overlay.
                binding.webView.clearFocus();
                final Window window = getWindow();
                final KeyboardHelper keyboard = new KeyboardHelper(getWindow().getDecorView());
                final BarsController controller;
                // Chooses the bars controller by API level: 35 and up, 30 and up, or older.
                // onViewsBound, onResume, onWindowFocusChanged and reapplyWindowStyle use the same
                // three-way choice.
                if (Build.VERSION.SDK_INT >= 35) {
                    controller = new BarsControllerApi35(window, keyboard);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    controller = new BarsControllerApi30(window, keyboard);
                } else {
                    controller = new BarsControllerLegacy(window, keyboard);
                }
                // Type 8 is the IME: hide the soft keyboard behind the overlay.
                controller.hide(8);
            } else {
                binding.securityOverlay.setVisibility(View.GONE);
            }
        }
        if (next == LockState.TEMP_LOCK) {
            // Rounds the remaining milliseconds up to whole seconds, so the pill never shows 0
            // while the lock is active. For example, 1001 ms gives (1001+999)/1000 = 2, 1000 ms
            // gives 1, and 1 ms gives 1.
            final long seconds = (violations.remainingLockMillis() + 999) / 1000;
            binding.pillCountdown.setText(getString(2131689532, Long.valueOf(seconds)));
        }
        // A queued violation dialog may appear only when no lock state is active.
        if (next == null) {
            showPendingViolationDialog();
        }
    }

    /**
     * Shows the queued violation at most once. While this dialog or the admin menu dialog is
     * showing, it returns and leaves the violation queued. Under a suspension or temporary lock it
     * discards the violation without showing it.
     */
    public final void showPendingViolationDialog() {
        final KeyValue pending = pendingDialog;
        if (pending == null) {
            return;
        }
        final LogEntry violation = (LogEntry) pending.first;
        final int burst = ((Number) pending.second).intValue();
        final Dialog current = dialog;
        if (current != null && current.isShowing()) {
            return;
        }
        final Dialog adminDialog = (CompatDialog) adminMenu.dialog;
        if (adminDialog != null && adminDialog.isShowing()) {
            return;
        }
        // Under a suspension or temporary lock the queued violation is dropped rather than kept,
        // since the overlay is already covering the screen.
        if (lockState == LockState.SUSPENDED || lockState == LockState.TEMP_LOCK) {
            pendingDialog = null;
            return;
        }
        pendingDialog = null;
        // Resolves the action for the next violation number and picks a message by its ordinal: 2
        // and 3 each have their own string, and every other ordinal shares a third. For example,
        // violation.number 4 resolves the action for 5.
        final int severity = violations.resolveAction(violation.number + 1).ordinal();
        final int severityRes = severity != 2 ? severity != 3 ? 2131689734 : 2131689733 : 2131689732;
        final String mapped = getString(severityRes);
        final DialogBuilder builder = new DialogBuilder(this);
        final DialogParams params = (DialogParams) builder.params;
        params.title = params.context.getText(2131689735);
        params.message = getString(2131689731,
                TimeFormat.format(this, violation.time),
                violation.number,
                burst,
                mapped);
        // The dialog cannot be cancelled by back or by an outside touch. Its single positive
        // button has no listener of its own.
        params.cancelable = false;
        params.positiveText = params.context.getText(2131689730);
        params.positiveListener = null;
        final CompatDialog created = builder.create();
        // Stored so that later calls see the dialog is showing and onDestroy can dismiss it.
        dialog = created;
        // WindowConfigurator kind 0 is handed, together with the guard, to the DismissCallback set
        // below.
        final WindowConfigurator afterDismiss = new WindowConfigurator(this, 0);
        final Window window = created.getWindow();
        if (window != null) {
            // A dialog has its own window with its own flags, so FLAG_SECURE must be set on it
            // separately to keep it out of screenshots.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // While violationCount (the open dialogs) is positive, obscured-touch counting and focus-loss checks are
        // suppressed. The check is cancelled here because showing the dialog takes window focus
        // from the activity.
        violations.violationCount++;
        violations.cancelFocusLossCheck();
        created.setOnDismissListener(new DismissCallback(violations, afterDismiss));
        created.show();
    }

    /**
     * Unless forced, it returns at once when lock task mode is already active. Otherwise it builds
     * an Outcome: DisabledState when kiosk mode is off, AlreadyActiveState when the mode is
     * active, StartedFull or RequestedPinning after startLockTask succeeds, and Failed with the
     * exception message, or the exception name when there is no message.
     */
    public final void refreshKioskLock(boolean force) {
        if (!force) {
            final ActivityManager am = (ActivityManager) kioskController.activityManager;
            if (am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE) {
                return;
            }
        }
        Outcome result;
        if (!AppConfig.kioskMode) {
            result = DisabledState.INSTANCE;
        } else {
            final ActivityManager am = (ActivityManager) kioskController.activityManager;
            if (am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE) {
                result = AlreadyActiveState.INSTANCE;
            } else {
                final ComponentName admin = (ComponentName) kioskController.adminComponent;
                final boolean deviceOwner = kioskController.isDeviceOwner();
                final Context context = (Context) kioskController.context;
                final DevicePolicyManager dpm = (DevicePolicyManager) kioskController.devicePolicyManager;
                // Only a device owner can allowlist lock task packages. Allowlisting this package
                // makes startLockTask enter full lock task mode without user confirmation;
                // otherwise the call only asks for screen pinning.
                if (deviceOwner && dpm != null) {
                    try {
                        dpm.setLockTaskPackages(admin, new String[]{context.getPackageName()});
                        if (Build.VERSION.SDK_INT >= 28) {
                            LockTaskFeatures.apply(dpm, admin);
                        }
                    } catch (SecurityException ignored) {
                        // Lock task is still attempted below without the allowlist.
                    }
                }
                // Checked after the allowlist attempt, so a successful setLockTaskPackages makes
                // the result StartedFull.
                final boolean permitted = dpm != null && dpm.isLockTaskPermitted(context.getPackageName());
                try {
                    ((MainActivity) kioskController.activity).startLockTask();
                    result = permitted ? StartedFull.INSTANCE : RequestedPinning.INSTANCE;
                } catch (IllegalStateException e) {
                    final String message = e.getMessage();
                    result = new Failed(message == null ? "IllegalStateException" : message);
                } catch (SecurityException e) {
                    final String message = e.getMessage();
                    result = new Failed(message == null ? "SecurityException" : message);
                }
            }
        }
        // Failed shows an error snackbar, which bypasses the throttle. RequestedPinning restarts
        // the 8 s kiosk grace period, pushes graceUntil to at least now+8000 and cancels any
        // focus-loss check. For example, with graceUntil 5000 and now 10000, graceUntil becomes
        // 18000; a graceUntil of 20000 stays as it is.
        if (result instanceof Failed) {
            showSnackbar(getString(2131689597), true);
        } else if (result.equals(RequestedPinning.INSTANCE)) {
            lastInteractionTime = SystemClock.elapsedRealtime();
            violations.graceUntil = Math.max(violations.graceUntil, SystemClock.elapsedRealtime() + 8000L);
            violations.cancelFocusLossCheck();
        } else if (result.equals(StartedFull.INSTANCE)) {
            lastInteractionTime = SystemClock.elapsedRealtime();
        }
        // DelayedAction kind 1 is posted 600 ms later whatever the outcome, including when kiosk
        // mode is disabled.
        binding.root.postDelayed(new DelayedAction(this, 1), 600L);
    }

    /**
     * Maps the lock mode to a pair of label resource and colour resource, then applies the label
     * and tints the status background with the resolved colour.
     */
    public final void updateKioskButton() {
        final KeyValue style;
        // This switch depends on the declaration order of LockMode. Ordinals 0 and 1 have fixed
        // styles, and every later state depends on AppConfig.kioskMode.
        switch (kioskController.state().ordinal()) {
            case 0:
                style = new KeyValue(2131689529, 2131034166);
                break;
            case 1:
                style = new KeyValue(2131689530, 2131034168);
                break;
            default:
                if (AppConfig.kioskMode) {
                    style = new KeyValue(2131689531, 2131034164);
                } else {
                    style = new KeyValue(2131689528, 2131034169);
                }
                break;
        }
        final int labelRes = ((Number) style.first).intValue();
        final int colorRes = ((Number) style.second).intValue();
        binding.kioskStatus.setText(labelRes);
        binding.kioskStatus.setBackgroundTintList(ColorStateList.valueOf(getColor(colorRes)));
    }

    /**
     * Does nothing while FLAG_SECURE is set. If the flag has been cleared, it sets the flag again,
     * hides the app from recents on API 33 and up, and reports SCREEN_SECURITY_ERROR, so each time
     * the flag is found cleared produces one report.
     */
    public final void enforceSecureFlag() {
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= 33) {
            RecentsPrivacy.hide(this);
        }
        violations.report(ViolationType.SCREEN_SECURITY_ERROR, "flag_secure_missing");
    }

    /**
     * Counts touches that arrive while another window covers this one and reports
     * an overlay after three of them within three seconds.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is counted, so a whole gesture counts once.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final boolean obscured = (ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
            // The partially-obscured flag exists only from API 29; on older releases only full
            // obscuring is detected.
            final boolean partiallyObscured = Build.VERSION.SDK_INT >= 29
                    && (ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0;
            if (obscured || partiallyObscured) {
                final RootInsets rootInsets = InsetsAccess.rootInsets(binding.root);
                // Ignored while the keyboard (type 8) is visible or a dialog is open.
                if ((rootInsets == null || !rootInsets.impl.isVisible(8)) && violations.violationCount <= 0) {
                    final long now = SystemClock.elapsedRealtime();
                    // The 3000 ms window is measured from the touch that opened it and is not slid
                    // forward. Downs at 0, 1000 and 2500 ms report on the third touch; downs at 0,
                    // 1000 and 3500 ms start a new window at 3500 with a count of 1.
                    if (now - violations.lastObscuredAt > 3000L) {
                        violations.lastObscuredAt = now;
                        violations.obscuredCount = 0;
                    }
                    if (++violations.obscuredCount >= 3) {
                        // The count is reset after a report, so another report needs three more
                        // obscured touches.
                        violations.obscuredCount = 0;
                        violations.report(ViolationType.OVERLAY_DETECTED,
                                obscured ? "window_obscured" : "window_partially_obscured");
                    }
                }
            }
        }
        // The event is always passed on; counting never blocks touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and before any content exists, so even the
        // first frame is protected.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 33) {
            RecentsPrivacy.hide(this);
        }
        super.onCreate(savedInstanceState);
        final View view = getLayoutInflater().inflate(2131427356, null, false);
        // missingId follows the ID being looked up at each level, so the exception names the first
        // view that is missing. Each lookup runs only after the one before it has succeeded.
        int missingId = 2131230815;
        final ScrollView securityOverlay = (ScrollView) ViewFinder.find(view, 2131230815);
        if (securityOverlay != null) {
            missingId = 2131230822;
            final LinearLayout btnBack = (LinearLayout) ViewFinder.find(view, 2131230822);
            if (btnBack != null) {
                missingId = 2131230823;
                final MaterialButton btnKiosk = (MaterialButton) ViewFinder.find(view, 2131230823);
                if (btnKiosk != null) {
                    missingId = 2131230826;
                    final MaterialButton btnReload = (MaterialButton) ViewFinder.find(view, 2131230826);
                    if (btnReload != null) {
                        missingId = 2131230913;
                        final LinearLayout errorOverlay = (LinearLayout) ViewFinder.find(view, 2131230913);
                        if (errorOverlay != null) {
                            missingId = 2131230966;
                            final ImageView securityIcon = (ImageView) ViewFinder.find(view, 2131230966);
                            if (securityIcon != null) {
                                missingId = 2131230969;
                                final TextView kioskStatus = (TextView) ViewFinder.find(view, 2131230969);
                                if (kioskStatus != null) {
                                    missingId = 2131230980;
                                    final LinearProgressIndicator webviewGroup =
                                            (LinearProgressIndicator) ViewFinder.find(view, 2131230980);
                                    if (webviewGroup != null) {
                                        missingId = 2131231048;
                                        final View separator = ViewFinder.find(view, 2131231048);
                                        if (separator != null) {
                                            missingId = 2131231049;
                                            final TextView statusLabel = (TextView) ViewFinder.find(view, 2131231049);
                                            if (statusLabel != null) {
                                                missingId = 2131231224;
                                                final TextView pillCountdown =
                                                        (TextView) ViewFinder.find(view, 2131231224);
                                                if (pillCountdown != null) {
                                                    missingId = 2131231225;
                                                    final TextView securityReason =
                                                            (TextView) ViewFinder.find(view, 2131231225);
                                                    if (securityReason != null) {
                                                        missingId = 2131231226;
                                                        final TextView securityMessage =
                                                                (TextView) ViewFinder.find(view, 2131231226);
                                                        if (securityMessage != null) {
                                                            missingId = 2131231227;
                                                            final TextView securityTitle =
                                                                    (TextView) ViewFinder.find(view, 2131231227);
                                                            if (securityTitle != null) {
                                                                missingId = 2131231228;
                                                                final TextView errorMessage =
                                                                        (TextView) ViewFinder.find(view, 2131231228);
                                                                if (errorMessage != null) {
                                                                    missingId = 2131231250;
                                                                    final SecureWebView webView =
                                                                            (SecureWebView) ViewFinder.find(view, 2131231250);
                                                                    if (webView != null) {
                                                                        final FrameLayout root = (FrameLayout) view;
                                                                        binding = new ActivityBinding(root,
                                                                                securityOverlay, btnBack, btnKiosk,
                                                                                btnReload, errorOverlay, securityIcon,
                                                                                kioskStatus, webviewGroup, separator,
                                                                                statusLabel, pillCountdown,
                                                                                securityReason, securityMessage,
                                                                                securityTitle, errorMessage, webView);
                                                                        setContentView(root);
                                                                        // Runs only once all views are bound and the content
                                                                        // is set, since everything after it relies on
                                                                        // binding.
                                                                        onViewsBound(savedInstanceState, sdk);
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returns null; the message names that view's
        // resource.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    private void onViewsBound(Bundle savedInstanceState, int sdk) {
        // Keep the screen on during the session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Window window = getWindow();
        // The same immersive setup as in onResume and on focus gain. The controller is picked by
        // API level, then its immersive behaviour is applied and the bars are hidden.
        BarsController.setFitsSystemWindows(window, false);
        final KeyboardHelper keyboard = new KeyboardHelper(window.getDecorView());
        final int level = Build.VERSION.SDK_INT;
        final BarsController immersive;
        if (level >= 35) {
            immersive = new BarsControllerApi35(window, keyboard);
        } else if (level >= 30) {
            immersive = new BarsControllerApi30(window, keyboard);
        } else {
            immersive = new BarsControllerLegacy(window, keyboard);
        }
        immersive.applyImmersiveBehavior();
        // 519 = system bars
        immersive.hide(519);

        InsetsListeners.set(binding.root, new InsetsHandlers(3));

        // A static switch that turns off remote debugging of web contents for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);

        kioskController = new KioskController(this);
        networkMonitor = new NetworkMonitor(this);

        // Below API 29 no focus-loss task is built, and null is passed to the guard in its place.
        final WindowConfigurator focusLossTask = sdk >= 29 ? new WindowConfigurator(this, 1) : null;
        violations = new ViolationGuard(this, this, focusLossTask);

        adminMenu = new AdminMenu(this, kioskController, violations, pinVerifier, this);

        binding.webView.setup(this);

        getOnBackPressedDispatcher().addCallback(this, new BackHandler(this));

        // The MenuClickListener kinds are 2 for back, 0 for reload and 1 for the kiosk button.
        binding.btnBack.setOnClickListener(new MenuClickListener(this, 2));
        binding.btnReload.setOnClickListener(new MenuClickListener(this, 0));
        binding.btnKiosk.setOnClickListener(new MenuClickListener(this, 1));

        // Starting in multi-window mode produces no onMultiWindowModeChanged call,
        // so check it here.
        {
            final boolean inMultiWindow = isInMultiWindowMode();
            // A violation is reported only on entering multi-window, not on every call.
            final boolean transition = inMultiWindow && !violations.inMultiWindow;
            violations.inMultiWindow = inMultiWindow;
            if (transition) {
                violations.report(ViolationType.SPLIT_SCREEN, null);
            }
        }

        // Starts the 8 s grace period that must pass before KIOSK_REQUIRED can appear.
        lastInteractionTime = SystemClock.elapsedRealtime();

        // WebView.restoreState returns null when nothing could be restored. In that case, or with
        // no saved state, the start page is loaded.
        if (savedInstanceState == null || binding.webView.restoreState(savedInstanceState) == null) {
            hideErrorOverlay();
            binding.webView.loadUrl("https://cbt.school.example");
        }
        // Sets the initial overlay, which can already show a suspension or temporary lock stored
        // earlier.
        updateLockState();
    }

    @Override
    public final void onDestroy() {
        // Removes every pending callback from both handlers and drops the pending checks, so
        // nothing runs against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        violations.handler.removeCallbacksAndMessages(null);
        violations.pendingStopCheck = null;
        violations.pendingFocusCheck = null;
        // Dismisses both dialogs so their windows are not leaked when the activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
        final CompatDialog adminDialog = (CompatDialog) adminMenu.dialog;
        if (adminDialog != null) {
            adminDialog.dismiss();
        }
        adminMenu.dialog = null;
        final SecureWebView webView = binding.webView;
        webView.stopLoading();
        // The web view is detached from its parent before destroy(), as WebView teardown expects.
        final ViewParent parent = webView.getParent();
        final ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (group != null) {
            group.removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Only entering multi-window counts as a violation. Leaving it updates the flag and lets
        // updateLockState hide the overlay.
        final boolean transition = isInMultiWindowMode && !violations.inMultiWindow;
        violations.inMultiWindow = isInMultiWindowMode;
        if (transition) {
            violations.report(ViolationType.SPLIT_SCREEN, null);
        }
        updateLockState();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Clear the user-leave hint that could have been set by an earlier navigation.
        userLeftHint = false;
        // The activity is visible again: drop the pending stop check.
        final TrackerTask pendingStop = violations.pendingStopCheck;
        if (pendingStop != null) {
            violations.handler.removeCallbacks(pendingStop);
        }
        violations.pendingStopCheck = null;
        // The network listener is set on every start and cleared on every stop, so callbacks reach
        // the activity only while it is started.
        networkMonitor.listener = new ActionLambda(1, this);
        // The registered flag prevents a second registration of the same callback.
        if (!networkMonitor.registered) {
            final ConnectivityManager cm = networkMonitor.connectivityManager;
            if (cm != null) {
                try {
                    cm.registerDefaultNetworkCallback(networkMonitor.callback);
                    networkMonitor.registered = true;
                } catch (SecurityException ignored) { /* ACCESS_NETWORK_STATE not granted */ }
            }
        }
        // Check the connection right away instead of waiting for the first callback.
        networkMonitor.refresh();
        // Screen capture callbacks exist from API 34. A null field means the callback is not
        // registered yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && screenCaptureCallback == null) {
            final ScreenCaptureListener cb = new ScreenCaptureListener(this);
            try {
                registerScreenCaptureCallback(getMainExecutor(), cb);
                screenCaptureCallback = cb;
            } catch (SecurityException ignored) {
                // Registration denied; continue without screenshot detection.
            }
        }
    }

    @Override
    public final void onStop() {
        // Unregisters and clears the field, so the next onStart registers it afresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            final ScreenCaptureListener cb = screenCaptureCallback;
            if (cb != null) {
                try {
                    unregisterScreenCaptureCallback(cb);
                } catch (SecurityException ignored) { }
                screenCaptureCallback = null;
            }
        }
        networkMonitor.listener = null;
        if (networkMonitor.registered) {
            final ConnectivityManager cm = networkMonitor.connectivityManager;
            if (cm != null) {
                try {
                    cm.unregisterNetworkCallback(networkMonitor.callback);
                } catch (IllegalArgumentException ignored) { /* already unregistered */ }
                networkMonitor.registered = false;
            }
        }
        // A stop while the screen is still on (and not a configuration change)
        // schedules a delayed leave check.
        final PowerManager pm = getSystemService(PowerManager.class);
        final boolean changingConfigurations = isChangingConfigurations();
        // If no PowerManager is available, the screen is treated as on, so the leave check is
        // still scheduled.
        final boolean interactive = pm != null ? pm.isInteractive() : true;
        final boolean leftByUser = userLeftHint;
        final boolean wipedNow = wiped;
        // The focus-loss check is dropped here; the delayed stop check below takes its place when
        // the activity leaves the screen.
        violations.cancelFocusLossCheck();
        if (!wipedNow && !changingConfigurations && interactive) {
            final String reason = leftByUser ? "user_leave" : "interrupted";
            final TrackerTask check = new TrackerTask(violations, reason, 2);
            final TrackerTask previous = violations.pendingStopCheck;
            final Handler handler = violations.handler;
            // Replaces any earlier stop check so that only one is ever pending. onStart cancels it
            // if the activity returns within backgroundGraceMs. For example, with a grace of 3000
            // ms, coming back after 2000 ms cancels it, while coming back after 4000 ms lets it
            // run.
            if (previous != null) {
                handler.removeCallbacks(previous);
            }
            violations.pendingStopCheck = check;
            handler.postDelayed(check, violations.policy.backgroundGraceMs);
        }
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the user actively left; read by onStop().
        userLeftHint = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipping the save makes a recreated activity start from the start page instead of
        // restoring.
        if (!skipStateSave) {
            binding.webView.saveState(outState);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with binding.webView.onPause() in onPause.
        binding.webView.onResume();
        final Window window = getWindow();
        BarsController.setFitsSystemWindows(window, false);
        final KeyboardHelper keyboard = new KeyboardHelper(window.getDecorView());
        final BarsController immersive;
        if (Build.VERSION.SDK_INT >= 35) {
            immersive = new BarsControllerApi35(window, keyboard);
        } else if (Build.VERSION.SDK_INT >= 30) {
            immersive = new BarsControllerApi30(window, keyboard);
        } else {
            immersive = new BarsControllerLegacy(window, keyboard);
        }
        immersive.applyImmersiveBehavior();
        immersive.hide(519);

        // Clear the clipboard on return to the app.
        final ClipboardManager clipboard = getSystemService(ClipboardManager.class);
        if (clipboard != null) {
            try {
                // clearPrimaryClip exists from API 28; on older releases the clip is replaced with
                // empty plain text.
                if (Build.VERSION.SDK_INT >= 28) {
                    clipboard.clearPrimaryClip();
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                }
            } catch (SecurityException ignored) { }
        }

        // The order matters: the flag and device checks come first, then the kiosk refresh
        // (skipped after a wipe), then release detection, so the button and overlay below reflect
        // the current lock task state before any queued dialog is tried.
        enforceSecureFlag();
        auditDevice();
        if (!wiped) {
            refreshKioskLock(false);
        }
        checkLockTaskReleased();
        updateKioskButton();
        updateLockState();
        showPendingViolationDialog();
        // Removing before posting keeps only one ticker pending, however many times onResume runs.
        mainHandler.removeCallbacks(periodicCheck);
        mainHandler.postDelayed(periodicCheck, 1000L);
    }

    @Override
    public final void onPause() {
        // Stops the ticker while the activity is not in the foreground.
        mainHandler.removeCallbacks(periodicCheck);
        binding.webView.onPause();
        super.onPause();
    }

    /**
     * Schedules the focus-loss check only while the activity is resumed; leaving the
     * task is handled by {@link #onStop()}.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // True only when the lifecycle is at least RESUMED, so focus lost while paused or stopping
        // schedules nothing here.
        final boolean userVisible = lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
        if (hasFocus) {
            violations.cancelFocusLossCheck();
        } else {
            final WindowConfigurator onFocusLoss = violations.focusLossCallback;
            // The check is scheduled only when there is a focus-loss task (API 29 and up), no
            // violation dialog is open and the grace period set after a pinning request has ended.
            if (onFocusLoss != null && userVisible && violations.violationCount <= 0
                    && SystemClock.elapsedRealtime() >= violations.graceUntil) {
                final TrackerTask check = new TrackerTask(violations, onFocusLoss, 1);
                // Any earlier focus check is cancelled before the new one is stored, so at most
                // one is ever pending.
                violations.cancelFocusLossCheck();
                violations.pendingFocusCheck = check;
                violations.handler.postDelayed(check, violations.policy.focusLossThresholdMs);
            }
        }
        // Regaining focus, for example after a system dialog closes, hides the bars again and
        // refreshes the lock task state, the button and the overlay.
        if (hasFocus) {
            final Window window = getWindow();
            BarsController.setFitsSystemWindows(window, false);
            final KeyboardHelper keyboard = new KeyboardHelper(window.getDecorView());
            final BarsController immersive;
            if (Build.VERSION.SDK_INT >= 35) {
                immersive = new BarsControllerApi35(window, keyboard);
            } else if (Build.VERSION.SDK_INT >= 30) {
                immersive = new BarsControllerApi30(window, keyboard);
            } else {
                immersive = new BarsControllerLegacy(window, keyboard);
            }
            immersive.applyImmersiveBehavior();
            immersive.hide(519);
            checkLockTaskReleased();
            updateKioskButton();
            updateLockState();
        }
    }

    // Reports every device security finding once per activity instance.
    public final void auditDevice() {
        final IntegrityReport report = IntegrityChecker.checkIntegrity(this);
        // The policy turns the integrity report into a list of finding strings.
        final List<String> findings = violations.policy.blockReasons(report);
        final ArrayList<String> fresh = new ArrayList<>();
        for (String detail : findings) {
            // LinkedHashSet.add returns false for a finding seen before, so only new findings are
            // collected; they are then reported in the order received.
            if (seenDetails.add(detail)) {
                fresh.add(detail);
            }
        }
        for (int i = 0; i < fresh.size(); i++) {
            violations.report(ViolationType.DEVICE_SECURITY_ERROR, fresh.get(i));
        }
    }

    /**
     * Reports a violation once when lock task mode ends after having been active.
     */
    public final void checkLockTaskReleased() {
        if (wiped || !AppConfig.kioskMode) {
            return;
        }
        // Any state other than NONE arms the release flag.
        if (kioskController.state() != LockMode.NONE) {
            lockTaskLost = true;
            return;
        }
        // Reports once, after lock task mode had been active and is now NONE; clearing the flag
        // stops repeat reports.
        if (lockTaskLost) {
            lockTaskLost = false;
            violations.report(ViolationType.DEVICE_SECURITY_ERROR, "lock_task_released");
        }
    }

    /**
     * Clears the violation data, kiosk lock and web data, then closes the task.
     */
    public final void wipeAndExit() {
        // Set first, so that the onStop caused by finishAndRemoveTask sees a wipe and schedules no
        // leave check.
        wiped = true;
        violations.handler.removeCallbacksAndMessages(null);
        violations.pendingStopCheck = null;
        violations.pendingFocusCheck = null;

        final SharedPreferences.Editor editor = ((SharedPreferences) violations.prefsHelper.prefs).edit();
        editor.remove("count");
        editor.remove("suspended");
        editor.remove("lock_until_elapsed");
        editor.remove("history");
        // commit() writes to disk synchronously, so the keys are removed before the task closes.
        editor.commit();
        violations.lastReportedMs.clear();

        // The kiosk lock is stopped before finishing; a task still in lock task mode would stay
        // pinned.
        kioskController.stopKiosk();

        binding.webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        final CookieManager cm = CookieManager.getInstance();
        // Removes cookies with no completion callback; flush then writes the cookie store to disk.
        cm.removeAllCookies(null);
        cm.flush();

        finishAndRemoveTask();
    }

    public final void hideErrorOverlay() {
        binding.errorOverlay.setVisibility(View.GONE);
    }

    public final void showSnackbar(String message, boolean isError) {
        final long now = SystemClock.elapsedRealtime();
        // Error snackbars bypass the 1500 ms throttle but still reset its timestamp, so a normal
        // snackbar right after an error is held back.
        if (!isError && now - lastSnackbarTime < 1500L) {
            return;
        }
        lastSnackbarTime = now;

        // Walk up from the root to a coordinator layout or the content frame.
        View candidate = binding.root;
        ViewGroup anchoredTo = null;
        // A CoordinatorLayout or the content frame stops the walk. Any other FrameLayout is
        // remembered as a fallback, and the last one found on the way up wins.
        do {
            if (candidate instanceof CoordinatorLayout) {
                anchoredTo = (ViewGroup) candidate;
                break;
            }
            if (candidate instanceof FrameLayout) {
                if (candidate.getId() == android.R.id.content) {
                    anchoredTo = (ViewGroup) candidate;
                    break;
                }
                anchoredTo = (ViewGroup) candidate;
            }
            if (candidate != null) {
                final ViewParent parent = candidate.getParent();
                candidate = parent instanceof View ? (View) parent : null;
            }
        } while (candidate != null);
        // Throws when no FrameLayout or CoordinatorLayout lies between the root and the top of the
        // hierarchy.
        if (anchoredTo == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }

        final Context context = anchoredTo.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Uses one of two content layouts depending on whether both themed attributes resolve to a
        // resource.
        final TypedArray attributes = context.obtainStyledAttributes(Banner.ATTRS);
        final int firstAttr = attributes.getResourceId(0, -1);
        final int secondAttr = attributes.getResourceId(1, -1);
        attributes.recycle();
        final SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
                firstAttr != -1 && secondAttr != -1 ? 2131427415 : 2131427362, anchoredTo, false);
        final Banner snackbar = new Banner(context, anchoredTo, content, content);
        ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(message);
        snackbar.duration = -1;

        final BannerManager manager = BannerManager.getInstance();
        int timeout = snackbar.duration;
        // A duration of -2 is left unchanged. From API 29 every other value is replaced by the
        // accessibility-recommended timeout.
        if (timeout != -2 && Build.VERSION.SDK_INT >= 29) {
            timeout = Accessibility.recommendedTimeout(snackbar.accessibilityManager, timeout);
        }
        final BannerCallback callback = snackbar.managerCallback;
        synchronized (manager.lock) {
            // If this banner is not the one showing, it is queued as next (or the duration of the
            // queued one is updated), and the showing banner is cancelled with code 4. When that
            // cancel returns true, the method returns and waits; otherwise the queued banner is
            // shown at once. If this banner is the one showing, only its timeout is restarted.
            if (!manager.isCurrent(callback)) {
                final BannerRecord next = (BannerRecord) manager.next;
                if (next != null && next.callback.get() == callback) {
                    ((BannerRecord) manager.next).duration = timeout;
                } else {
                    manager.next = new BannerRecord(timeout, callback);
                }
                final BannerRecord shown = (BannerRecord) manager.current;
                if (shown != null && manager.cancel(shown, 4)) {
                    return;
                }
                manager.current = null;
                manager.showNext();
                return;
            }
            final BannerRecord current = (BannerRecord) manager.current;
            current.duration = timeout;
            ((Handler) manager.handler).removeCallbacksAndMessages(current);
            manager.scheduleTimeout((BannerRecord) manager.current);
        }
    }

    /**
     * Hides the system bars again the same way onResume does, then tries to show a queued
     * violation dialog.
     */
    public final void reapplyWindowStyle() {
        final Window window = getWindow();
        BarsController.setFitsSystemWindows(window, false);
        final KeyboardHelper keyboard = new KeyboardHelper(window.getDecorView());
        final BarsController immersive;
        if (Build.VERSION.SDK_INT >= 35) {
            immersive = new BarsControllerApi35(window, keyboard);
        } else if (Build.VERSION.SDK_INT >= 30) {
            immersive = new BarsControllerApi30(window, keyboard);
        } else {
            immersive = new BarsControllerLegacy(window, keyboard);
        }
        immersive.applyImmersiveBehavior();
        immersive.hide(519);
        showPendingViolationDialog();
    }

    public final void handleExternalUrl(Uri uri) {
        // The label falls back from host to scheme to "-". For example, "mailto:x" has no host and
        // is labelled "mailto".
        String domain = uri.getHost();
        if (domain == null) {
            domain = uri.getScheme();
            if (domain == null) {
                domain = "-";
            }
        }
        final String msg = getString(2131689587, domain);
        // The snackbar may be throttled away, but the violation is always reported.
        showSnackbar(msg, false);
        violations.report(ViolationType.EXTERNAL_URL, domain);
    }
}
