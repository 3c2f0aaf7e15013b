/*
 * Sets the shared flag to true on tap; the menu-opening path in DialogAction reads that flag to
 * decide whether to build the admin menu at all.
 */
package app.kiosk;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/** The Confirm button: flags confirmation. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Ref.BooleanRef confirmed;

    public ConfirmClickListener(Ref.BooleanRef confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        confirmed.element = true;
    }
}
