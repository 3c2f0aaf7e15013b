/*
 * Holds the admin menu's no-argument actions, picked by kind over a captured AdminMenu. Kinds 0
 * and 3 only ask for confirmation and pass kind 1 or kind 2 as the confirmed step, so wiping and
 * giving up device ownership each take two steps. Kind 1 wipes and exits, and kind 2 tries to
 * leave device-owner mode, wiping only when that succeeds. Every other kind, in practice kind 4
 * from ChoiceClickListener, clears the stored violation state and hides the system bars again.
 */
package app.kiosk;

import bars.BarsController;
import insets.BarsControllerApi30;
import insets.BarsControllerApi35;
import insets.BarsControllerLegacy;
import support.KeyboardHelper;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.security.KioskController;
import app.security.ViolationGuard;
import logging.AppLogger;

import id.lorrifen.cbt.ui.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A no-argument action whose body is selected by [kind]; the capture lives in [host].
 */
public final class ActionRunnable implements Function0 {
    public final int kind;
    public final AdminMenu host;

    public ActionRunnable(AdminMenu host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        AdminMenu host = this.host; switch (this.kind) {
            case 0: {
                // This is the confirmation gate for kind 1; nothing is wiped unless that dialog
                // confirms.
                host.showConfirmDialog(2131689505, 2131689506, new ActionRunnable(host, 1));
                return Unit.INSTANCE;
            }
            case 1: {

                ((MainActivity) host.host).wipeAndExit();

                return Unit.INSTANCE;
            }
            case 2: {
                MainActivity activity = (MainActivity) host.host;
                // Set before the owner calls and reset below on failure, so it stays true only on
                // the path that goes on to wipeAndExit.
                activity.wiped = true;
                KioskController kiosk = activity.kioskController;

                // Drops the lock-task whitelist and the device-owner role when the app holds it.
                boolean wiped;
                if (kiosk.isDeviceOwner()) {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) kiosk.devicePolicyManager;
                    if (devicePolicyManager != null) {
                        try {
                            // Lock task is stopped and the whitelist emptied before the owner role
                            // is cleared; a SecurityException from any of these counts as failure
                            // and leaves the activity running.
                            kiosk.stopKiosk();
                            devicePolicyManager.setLockTaskPackages((ComponentName) kiosk.adminComponent, new String[0]);
                            devicePolicyManager.clearDeviceOwnerApp(((Context) kiosk.context).getPackageName());
                            wiped = true;
                        } catch (SecurityException e) {
                            e.getMessage();
                            List sinks = AppLogger.handlers;
                            wiped = false;
                        }
                    } else {
                        wiped = false;
                    }
                } else {
                    wiped = false;
                }

                // One message shows for success and another for every failure path: not device
                // owner, no DevicePolicyManager, or a SecurityException.
                Toast.makeText(activity, wiped ? 2131689515 : 2131689516, Toast.LENGTH_LONG).show();

                if (wiped) activity.wipeAndExit(); else {
                    activity.wiped = false;
                }

                return Unit.INSTANCE;
            }
            case 3: {
                host.showConfirmDialog(2131689513, 2131689514, new ActionRunnable(host, 2));
                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = (MainActivity) host.host;
                ViolationGuard violations = activity.violations;
                // Resets the three persisted violation keys to their starting values; commit
                // writes them synchronously, before the in-memory state is cleared and
                // updateLockState runs.
                SharedPreferences.Editor editor = ((SharedPreferences) violations.prefsHelper.prefs).edit();
                editor.putInt("count", 0);
                editor.putBoolean("suspended", false);
                editor.putLong("lock_until_elapsed", 0L);
                editor.commit();
                // The in-memory violation records and the pending dialog are dropped as well, so
                // updateLockState starts from an empty state.
                violations.lastReportedMs.clear();
                activity.seenDetails.clear();
                activity.pendingDialog = null;
                activity.updateLockState();

                // Back to edge-to-edge with the system bars hidden.
                Window window = activity.getWindow();
                BarsController.setFitsSystemWindows(window, false);
                View decorView = window.getDecorView();
                KeyboardHelper keyboard = new KeyboardHelper(decorView);
                // The bar controller matches the platform level: API 35 and up, 30 to 34, and
                // anything older each get their own implementation.
                int sdk = Build.VERSION.SDK_INT;
                BarsController controller;
                if (sdk >= 35) {
                    controller = new BarsControllerApi35(window, keyboard);
                } else if (sdk >= 30) {
                    controller = new BarsControllerApi30(window, keyboard);
                } else {
                    controller = new BarsControllerLegacy(window, keyboard);
                }
                controller.applyImmersiveBehavior();
                controller.hide(519);
                // The snackbar is shown only after the bars are hidden again.
                String string = activity.getString(2131689517);
                activity.showSnackbar(string, true);
                return Unit.INSTANCE;
            }
        }
    }
}
