package app.kiosk;

import id.lorrifen.cbt.ui.MainActivity;

/**
 * Clears the dialog reference, then runs [action] if [flag] is set; otherwise restores
 * the window style.
 */
public final class ConditionalAction implements n1.a_2 {
    public final AdminMenu host;
    public final o1.i flag;
    public final n1.a_2 action;

    public ConditionalAction(AdminMenu host, o1.i flag, n1.a_2 action) {
        this.host = host;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object a() {
        // The reference is cleared before the action runs, so a dialog opened by the action keeps
        // its own reference.
        AdminMenu host = this.host; host.dialog = null;
        if (flag.a) action.a();
        else ((MainActivity) host.host).reapplyWindowStyle();
        return c1.f_2.c;
    }
}
