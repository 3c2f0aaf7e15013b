package app.kiosk;

import android.content.DialogInterface;
import android.view.View;

import app.security.PinVerifier;
import pindialog.PinDialogBinding;

/**
 * Wires the dialog once it is shown: the positive button is enabled only when a PIN is
 * configured, and its taps go to [PinSubmitListener].
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final g.f_2 dialog;
    public final AdminMenu host;
    public final PinDialogBinding binding;
    public final o1.i confirmed;

    public DialogShowListener(PinDialogBinding binding, AdminMenu host, g.f_2 dialog, o1.i confirmed) {
        this.dialog = dialog;
        this.host = host;
        this.binding = binding;
        this.confirmed = confirmed;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        g.f_2 dialog = this.dialog;
        View confirm = dialog.k.i;
        AdminMenu host = this.host;
        // Without a stored PIN entry the button stays disabled.
        confirm.setEnabled(PinVerifier.parseEntry() != null);
        confirm.setOnClickListener(new PinSubmitListener(binding, host, dialog, confirmed));
    }
}
