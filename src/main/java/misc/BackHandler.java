package misc;

import androidx.activity.OnBackPressedCallback;

import id.lorrifen.cbt.ui.MainActivity;

import app.violation.ViolationType;

/**
 * The back button never leaves the exam page; each press is reported as BACK_BUTTON.
 */
public final class BackHandler extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackHandler(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.violations.report(ViolationType.BACK_BUTTON, null);
    }
}
