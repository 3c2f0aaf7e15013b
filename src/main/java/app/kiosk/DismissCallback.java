/*
 * Dismiss listener that lowers the guard's violationCount by one, never below zero, and then runs
 * the callback. For example, a count of 0 gives -1, which is clamped back to 0 before
 * callback.invoke().
 */
package app.kiosk;

import android.content.DialogInterface;

import app.security.ViolationGuard;

import kotlin.jvm.functions.Function0;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final ViolationGuard violations;
    public final Function0 callback;

    public DismissCallback(ViolationGuard violations, Function0 callback) {
        this.violations = violations;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        ViolationGuard violationGuard = this.violations;
        int i = violationGuard.violationCount - 1;
        violationGuard.violationCount = i >= 0 ? i : 0;
        this.callback.invoke();
    }
}
