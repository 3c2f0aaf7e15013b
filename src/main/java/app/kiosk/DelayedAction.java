/*
 * Runnable that reloads the page for action 0 and refreshes the kiosk button for any other action.
 * It does neither once the activity is finishing.
 */
package app.kiosk;

import id.lorrifen.cbt.ui.MainActivity;

public final class DelayedAction implements Runnable {
    public final int action;
    public final MainActivity activity;

    public DelayedAction(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                if (!mainActivity.isFinishing()) {
                    mainActivity.reloadPage();
                    break;
                }
                break;
            default:
                if (!mainActivity.isFinishing()) {
                    mainActivity.updateKioskButton();
                    break;
                }
                break;
        }
    }
}
