package pindialog;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of the admin PIN dialog (layout 2131427375).
 */
public final class PinDialogBinding {
    public final LinearLayout root;
    public final TextInputEditText pinInput;
    public final TextInputLayout pinLayout;
    public final TextView summary;

    public PinDialogBinding(LinearLayout root, TextInputEditText pinInput, TextInputLayout pinLayout, TextView summary) {
        this.root = root;
        this.pinInput = pinInput;
        this.pinLayout = pinLayout;
        this.summary = summary;
    }
}
