/*
 * Screen-capture callback that reports each detected screenshot to the activity's ViolationGuard
 * as SCREEN_SECURITY_ERROR, with the reason screenshot_attempt. The guard must already be set on
 * the activity, or the uninitialized-property error is thrown.
 */
package app.kiosk;

import android.app.Activity;

import app.security.ViolationGuard;
import app.violation.ViolationType;
import id.lorrifen.cbt.ui.MainActivity;

import runtime.NullChecks;

public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    public final MainActivity activity;

    public ScreenCaptureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.app.Activity.ScreenCaptureCallback
    public final void onScreenCaptured() {
        ViolationGuard violationGuard = this.activity.violations;
        if (violationGuard == null) {
            NullChecks.throwUninitialized("violations");
            throw null;
        }
        violationGuard.report(ViolationType.SCREEN_SECURITY_ERROR, "screenshot_attempt");
    }
}
