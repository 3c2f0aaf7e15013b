package periodic;

import id.lorrifen.cbt.ui.MainActivity;

/**
 * The once-a-second refresh while the exam screen is resumed: moves the lock countdown, lifts an ended
 * lock and demands kiosk mode when it is due. kind is its lambda number (6).
 */
public final class Ticker implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public Ticker(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateLockState();
        activity.mainHandler.postDelayed(this, 1000L);
    }
}
