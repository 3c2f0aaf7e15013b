package app.kiosk;

import android.view.View;

/** One of the admin menu buttons: stores the matching action, then dismisses the menu. */
public final class ChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final o1.j_2 holder;
    public final g.f_2 dialog;
    public final AdminMenu host;

    public ChoiceClickListener(o1.j_2 holder, g.f_2 dialog, AdminMenu host, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 stores the violation reset, kind 1 the wipe confirmation, and any other kind the
        // device-owner release. The action is only stored here; it runs after the dismiss.
        switch (kind) {
            case 0: { holder.a = new ActionRunnable(host, 4); dialog.dismiss(); return; }
case 1: { holder.a = new ActionRunnable(host, 0); dialog.dismiss(); return; }
            default: { holder.a = new ActionRunnable(host, 3); dialog.dismiss(); return; }
        }
    }
}
