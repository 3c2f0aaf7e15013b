/*
 * Each admin menu button stores its action in the shared holder and dismisses the menu; the action
 * runs later, when DialogAction kind 0 reads the holder on the dismiss path. Kind 0 stores the
 * violation reset, kind 1 the wipe confirmation, and any other kind the device-owner removal
 * confirmation.
 */
package app.kiosk;

import android.view.View;

import compat.CompatDialog;

import kotlin.jvm.internal.Ref;

/** One of the admin menu buttons: stores the matching action, then dismisses the menu. */
public final class ChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final Ref.ObjectRef holder;
    public final CompatDialog dialog;
    public final AdminMenu host;

    public ChoiceClickListener(Ref.ObjectRef holder, CompatDialog dialog, AdminMenu host, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: { holder.element = new ActionRunnable(host, 4); dialog.dismiss(); return; }
            case 1: { holder.element = new ActionRunnable(host, 0); dialog.dismiss(); return; }
            default: { holder.element = new ActionRunnable(host, 3); dialog.dismiss(); return; }
        }
    }
}
