/*
 * Carries the two steps run after a dialog closes in the admin flow, chosen by kind. Its state
 * field holds either a Ref.ObjectRef with the action picked in the menu (kind 0) or a
 * Ref.BooleanRef confirmation flag (any other kind). The confirmed path builds the menu and hands
 * a fresh kind 0 DialogAction to its DismissCallback, sharing one holder with the three
 * ChoiceClickListener instances. So a button only records its choice, and the choice runs after
 * the menu has been dismissed.
 */
package app.kiosk;

import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import compat.CompatDialog;

import id.lorrifen.cbt.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.security.KioskController;
import app.security.FingerprintParser;
import app.security.ViolationGuard;
import logging.AppLogger;

import compat.DialogParams;

import dialogs.DialogBuilder;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import views.ViewFinder;

/**
 * Runs when a dialog closes. Kind 0 runs the action picked in the admin menu, or restores
 * the window style when none was picked. Otherwise, once confirmed, it builds and shows
 * the admin menu; unconfirmed, it restores the window style.
 */
public final class DialogAction implements Function0 {
    public final int kind;
    public final AdminMenu host;
    public final Serializable state;

    public DialogAction(AdminMenu host, Serializable state, int kind) {
        this.kind = kind;
        this.host = host;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        AdminMenu host = this.host; switch (this.kind) {
            case 0: {


                // Cleared before the picked action runs, so anything the action stores in
                // host.dialog is not overwritten afterwards.
                host.dialog = null;


                Function0 action = (Function0) ((Ref.ObjectRef) state).element;
                if (action != null) action.invoke();
                else  ((MainActivity) host.host).reapplyWindowStyle();
                return Unit.INSTANCE;
            }
            default: {


                host.dialog = null;

                // Unconfirmed, nothing is built; the window style is restored and the menu never
                // opens.
                if (!((Ref.BooleanRef) state).element) { ((MainActivity) host.host).reapplyWindowStyle(); return Unit.INSTANCE; }
                MainActivity activity = (MainActivity) host.activity;
                View root = activity.getLayoutInflater().inflate(2131427374, null, false);
                // id tracks the lookup in progress, so if a required view is missing, the
                // exception at the end names the first one not found.
                int id = 2131230824;

                MaterialButton btnCancel = (MaterialButton) ViewFinder.find(root, 2131230824);
                if (btnCancel != null) {
                    id = 2131230825;

                    MaterialButton btnChoice = (MaterialButton) ViewFinder.find(root, 2131230825);
                    if (btnChoice != null) {
                        id = 2131230827;

                        MaterialButton btnConfirm = (MaterialButton) ViewFinder.find(root, 2131230827);
                        if (btnConfirm != null) {
                            id = 2131231229;

                            TextView logs = (TextView) ViewFinder.find(root, 2131231229);
                            if (logs != null) {
                                id = 2131231231;

                                TextView summary = (TextView) ViewFinder.find(root, 2131231231);
                                if (summary != null) {
                                    // The layout root is itself the scroll view used as the
                                    // dialog's content.
                                    ScrollView scroll = (ScrollView) root;
                                    if (FingerprintParser.parseEntry() == null) {
                                        List sinks = AppLogger.handlers;
                                    }
                                    summary.setText("" + host.buildSummary());

                                    // Only the last ten log entries are listed.
                                    ViolationGuard violations = (ViolationGuard) host.state;
                                    ArrayList log = violations.prefsHelper.readLog();
                                    int size = log.size();
                                    List recent;
                                    // Example: with 25 entries, the tail loop copies indices 15 to
                                    // 24; with 10 or fewer, the whole log is copied.
                                    if (10 >= size) {
                                        recent = new ArrayList<>(log);
                                    } else {
                                        ArrayList tail = new ArrayList<>(10);
                                        for (int index = size - 10; index < size; index++) {
                                            tail.add(log.get(index));
                                        }
                                        recent = tail;
                                    }
                                    // Reversed so the last entry in the log is listed first. An
                                    // empty list shows a placeholder string; otherwise
                                    // ActionLambda kind 0 formats each entry on its own line, and
                                    // the limit of -1 means none are cut off.
                                    List entries = CollectionsKt.asReversed(recent);
                                    logs.setText(entries.isEmpty() ? activity.getString(2131689507) : CollectionsKt.joinToString(entries, "\n", "", "", -1, "...", new ActionLambda(0, host)));

                                    // The third button shows only for a device owner (0 is
                                    // View.VISIBLE, 8 is View.GONE), since its action gives up
                                    // that role.
                                    btnChoice.setVisibility(((KioskController) host.kiosk).isDeviceOwner() ? 0 : 8);

                                    DialogBuilder builder = new DialogBuilder(activity);
                                    DialogParams params = builder.params;
                                    params.title = params.context.getText(2131689522);
                                    params.view = scroll;
                                    params.negativeText = params.context.getText(2131689574);
                                    CompatDialog cancelDialog = builder.create();

                                    // One holder is shared by the three button listeners and the
                                    // dismiss step; if the menu closes without a button tap, it
                                    // stays null and kind 0 restores the window style.
                                    Ref.ObjectRef which = new Ref.ObjectRef();
                                    btnConfirm.setOnClickListener(new ChoiceClickListener(which, cancelDialog, host, 0));
                                    btnCancel.setOnClickListener(new ChoiceClickListener(which, cancelDialog, host, 1));
                                    btnChoice.setOnClickListener(new ChoiceClickListener(which, cancelDialog, host, 2));


                                    DialogAction conditional = new DialogAction(host, which, 0);

                                    host.dialog = cancelDialog;

                                    // FLAG_SECURE: keep the menu out of screenshots and recents.
                                    Window window = cancelDialog.getWindow();
                                    if (window != null) window.setFlags(8192, 8192);

                                    // The violation count is raised and the pending focus-loss
                                    // check cancelled before the menu is shown. The dismiss
                                    // callback is attached before show, so it is in place however
                                    // the menu closes.
                                    violations.violationCount++;
                                    violations.cancelFocusLossCheck();
                                    cancelDialog.setOnDismissListener(new DismissCallback(violations, conditional));
                                    cancelDialog.show();

                                    return Unit.INSTANCE;
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the five lookups returned null.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
            }
        }
    }
}
