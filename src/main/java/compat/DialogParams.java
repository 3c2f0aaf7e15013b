package compat;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What DialogBuilder puts into the dialog it creates.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public View view;
    public boolean cancelable = true;

    public DialogParams(Context context) {
        this.context = context;
    }
}
