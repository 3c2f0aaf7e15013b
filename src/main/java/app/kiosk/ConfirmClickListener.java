package app.kiosk;

import android.content.DialogInterface;

/** The Confirm button: flags confirmation. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final o1.i confirmed;

    public ConfirmClickListener(o1.i confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This only records the choice. Acting on it is left to whoever reads the flag after the
        // dialog closes.
        confirmed.a = true;
    }
}
