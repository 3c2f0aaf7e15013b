package compat;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog, built by dialogs.DialogBuilder.
 */
public class CompatDialog extends AlertDialog {
    public CompatDialog(Context context) {
        super(context);
    }
}
