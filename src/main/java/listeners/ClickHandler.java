package listeners;

import android.view.View;

import id.lorrifen.cbt.ui.SplashActivity;

/**
 * The splash Retry button (lambda number 3): runs the checks again.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final SplashActivity activity;

    public ClickHandler(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.restartJob();
    }
}
