package tasks;

import app.kiosk.WindowConfigurator;
import app.security.ViolationGuard;

import app.violation.ViolationType;

/**
 * A delayed check posted on the guard's handler. Kind 1 is the focus-loss check: it reports leaving
 * unless arg (a WindowConfigurator of kind 1) says another window of the app holds focus (or can't
 * tell), so focus held outside the app is reported. Any other kind is the stop check: it reports
 * leaving with arg as the reason.
 */
public final class TrackerTask implements Runnable {
    public final ViolationGuard guard;
    public final Object arg;
    public final int kind;

    public TrackerTask(ViolationGuard guard, Object arg, int kind) {
        this.guard = guard;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            guard.pendingFocusCheck = null;
            if (!Boolean.TRUE.equals(((WindowConfigurator) arg).invoke())) {
                guard.report(ViolationType.LEAVE_APP, "window_focus_lost");
            }
            return;
        }
        guard.pendingStopCheck = null;
        guard.report(ViolationType.LEAVE_APP, (String) arg);
    }
}
