package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import compat.CompatDialog;
import compat.DialogParams;

public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public final CompatDialog create() {
        DialogParams p = params;
        CompatDialog dialog = new CompatDialog(p.context);
        dialog.setTitle(p.title);
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        if (p.view != null) {
            dialog.setView(p.view);
        }
        if (p.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, (DialogInterface.OnClickListener) null);
        }
        dialog.setCancelable(p.cancelable);
        return dialog;
    }
}
