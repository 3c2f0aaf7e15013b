package app.kiosk;

import id.lorrifen.cbt.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Clears the dialog reference, then runs [action] if [flag] is set; otherwise restores
 * the window style.
 */
public final class ConditionalAction implements Function0 {
    public final AdminMenu host;
    public final Ref.BooleanRef flag;
    public final Function0 action;

    public ConditionalAction(AdminMenu host, Ref.BooleanRef flag, Function0 action) {
        this.host = host;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The reference is cleared before the action runs, so a dialog opened by the action keeps
        // its own reference.
        AdminMenu host = this.host; host.dialog = null;
        if (flag.element) action.invoke();
        else ((MainActivity) host.host).reapplyWindowStyle();
        return Unit.INSTANCE;
    }
}
