/*
 * Click handler whose action picks one of three jobs: a page reload, a kiosk-lock refresh, or a
 * tap counter that opens the admin dialog. The counter lives on the activity in lastTouchTime and
 * attempts, so every listener sharing that activity feeds the same count. The admin dialog is
 * built from an inflated layout with a summary text and an input field, stored as
 * adminMenu.dialog, and shown with the same violationCount bookkeeping as
 * AdminMenu.showConfirmDialog.
 */
package app.kiosk;

import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import pindialog.PinDialogBinding;
import config.ConfigSource;
import app.security.FingerprintParser;
import app.security.ViolationGuard;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import compat.CompatDialog;
import compat.DialogParams;

import dialogs.DialogBuilder;

import id.lorrifen.cbt.ui.MainActivity;

import java.util.List;

import kotlin.jvm.internal.Ref;

import runtime.NullChecks;

import session.LockState;

import views.ViewFinder;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                mainActivity.reloadPage();
                break;
            case 1:
                // Acts only in the KIOSK_REQUIRED state. It clears the recorded interaction time
                // before asking the activity to refresh the lock.
                if (mainActivity.lockState == LockState.KIOSK_REQUIRED) {
                    mainActivity.lastInteractionTime = 0L;
                    mainActivity.refreshKioskLock(true);
                    break;
                }
                break;
            default:
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Five taps within three seconds open the admin dialog
                if (elapsedRealtime - mainActivity.lastTouchTime > 3000) {
                    // lastTouchTime moves only when the window restarts, so the three seconds
                    // count from the first tap of a run. Taps at 0, 1000, 2000, 2500 and 2900 ms
                    // open the dialog, while a tap at 3100 ms starts a new run at count 1.
                    mainActivity.lastTouchTime = elapsedRealtime;
                    mainActivity.attempts = 0;
                }
                int tapCount = mainActivity.attempts + 1;
                mainActivity.attempts = tapCount;
                if (tapCount >= 5) {
                    mainActivity.attempts = 0;
                    // Dismisses whatever dialog the activity holds before the admin dialog is
                    // considered.
                    CompatDialog openDialog = mainActivity.dialog;
                    if (openDialog != null) {
                        openDialog.dismiss();
                    }
                    AdminMenu adminMenu = mainActivity.adminMenu;
                    if (adminMenu == null) {
                        NullChecks.throwUninitialized("adminMenu");
                        throw null;
                    }
                    CompatDialog adminDialog = (CompatDialog) adminMenu.dialog;
                    // Building is skipped while the menu's last dialog is still showing, so
                    // repeated bursts of taps open at most one.
                    if (adminDialog == null || !adminDialog.isShowing()) {
                        if (FingerprintParser.parseEntry() == null) {
                            List list = ConfigSource.entries;
                        }
                        final MainActivity mainActivity2 = (MainActivity) adminMenu.activity;
                        View inflate = mainActivity2.getLayoutInflater().inflate(2131427375, null, false);
                        // missingId follows each lookup, so the exception below names the first
                        // view absent from the inflated layout.
                        int missingId = 2131230915;
                        TextInputEditText textInputEditText = (TextInputEditText) ViewFinder.find(inflate, 2131230915);
                        if (textInputEditText != null) {
                            missingId = 2131231093;
                            TextInputLayout textInputLayout = (TextInputLayout) ViewFinder.find(inflate, 2131231093);
                            if (textInputLayout != null) {
                                missingId = 2131231223;
                                TextView textView = (TextView) ViewFinder.find(inflate, 2131231223);
                                if (textView != null) {
                                    LinearLayout root = (LinearLayout) inflate;
                                    final PinDialogBinding binding = new PinDialogBinding(root, textInputEditText, textInputLayout, textView);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(adminMenu.buildSummary());
                                    // With no parsed entry, the summary gets an extra line and the
                                    // input field is hidden with GONE (8); otherwise the field is
                                    // VISIBLE (0).
                                    if (FingerprintParser.parseEntry() == null) {
                                        sb.append("\n\n");
                                        sb.append(mainActivity2.getString(2131689509));
                                    }
                                    textView.setText(sb.toString());
                                    textInputLayout.setVisibility(FingerprintParser.parseEntry() == null ? 8 : 0);
                                    DialogBuilder builder = new DialogBuilder(mainActivity2);
                                    DialogParams params = builder.params;
                                    params.title = params.context.getText(2131689522);
                                    params.view = root;
                                    params.negativeText = params.context.getText(2131689559);
                                    params.positiveText = params.context.getText(2131689503);
                                    // No positive listener is set at build time. The binding, the
                                    // menu, the dialog and the flag are handed to
                                    // DialogShowListener when the dialog is shown.
                                    params.positiveListener = null;
                                    final CompatDialog pinDialog = builder.create();
                                    final Ref.BooleanRef flag = new Ref.BooleanRef();
                                    pinDialog.setOnShowListener(new DialogShowListener(binding, adminMenu, pinDialog, flag));
                                    adminMenu.dialog = pinDialog;
                                    // flag is shared between the show listener and this
                                    // DialogAction, which runs on dismiss after DismissCallback
                                    // lowers the count.
                                    DialogAction dialogAction = new DialogAction(adminMenu, flag, 1);
                                    ViolationGuard guard = (ViolationGuard) adminMenu.state;
                                    Window window = pinDialog.getWindow();
                                    if (window != null) {
                                        // FLAG_SECURE
                                        window.setFlags(8192, 8192);
                                    }
                                    // Same bookkeeping as AdminMenu.showConfirmDialog: raised here
                                    // and lowered by DismissCallback on dismiss.
                                    guard.violationCount++;
                                    guard.cancelFocusLossCheck();
                                    pinDialog.setOnDismissListener(new DismissCallback(guard, dialogAction));
                                    pinDialog.show();
                                    // Leaves the switch after showing. Falling through to the
                                    // throw means one of the three views was not found.
                                    break;
                                }
                            }
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                    }
                }
                break;
        }
    }
}
