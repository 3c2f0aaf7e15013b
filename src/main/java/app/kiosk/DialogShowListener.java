package app.kiosk;

import android.content.DialogInterface;
import android.view.View;

import app.security.FingerprintParser;

import compat.CompatDialog;

import kotlin.jvm.internal.Ref;

import pindialog.PinDialogBinding;

/**
 * Wires the dialog once it is shown: the positive button is enabled only when a PIN is
 * configured, and its taps go to [PinSubmitListener].
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final CompatDialog dialog;
    public final AdminMenu host;
    public final PinDialogBinding binding;
    public final Ref.BooleanRef confirmed;

    public DialogShowListener(PinDialogBinding binding, AdminMenu host, CompatDialog dialog, Ref.BooleanRef confirmed) {
        this.dialog = dialog;
        this.host = host;
        this.binding = binding;
        this.confirmed = confirmed;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        CompatDialog dialog = this.dialog;
        View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        AdminMenu host = this.host;
        // Without a stored PIN entry the button stays disabled.
        confirm.setEnabled(FingerprintParser.parseEntry() != null);
        confirm.setOnClickListener(new PinSubmitListener(binding, host, dialog, confirmed));
    }
}
