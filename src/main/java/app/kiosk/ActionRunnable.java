package app.kiosk;

import N.u0_2;
import N.v0_2;
import N.w0_2;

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

/**
 * A no-argument action whose body is selected by [kind]; the capture lives in [host].
 */
public final class ActionRunnable implements n1.a_2 {
    public final int kind;
    public final AdminMenu host;

    public ActionRunnable(AdminMenu host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object a() {
        // Kind 0 asks for confirmation and then runs kind 1 (wipe and exit). Kind 3 asks for
        // confirmation and then runs kind 2 (release device owner). Any other kind resets the
        // violation state.
        AdminMenu host = this.host; switch (this.kind) {
            case 0: {
                host.showConfirmation(2131689505, 2131689506, new ActionRunnable(host, 1));
                return c1.f_2.c;
            }
            case 1: {

                ((MainActivity) host.host).wipeAndExit();

                return c1.f_2.c;
            }
            case 2: {
                MainActivity activity = (MainActivity) host.host;
                // The flag is set before the release attempt and put back to false if the release
                // fails.
                activity.wiped = true;
                KioskController kiosk = activity.kioskController;

                // Drops the lock-task whitelist and the device-owner role when the app holds it.
                boolean wiped;
                // Only a device owner can release. Otherwise the failure toast is shown and the
                // app keeps running.
                if (kiosk.isDeviceOwner()) {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) kiosk.devicePolicyManager;
                    if (devicePolicyManager != null) {
                        try {
                            // Kiosk stop and whitelist clearing come while the app is still device
                            // owner. clearDeviceOwnerApp must come last, because the other policy
                            // calls need that role.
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

                Toast.makeText(activity, wiped ? 2131689515 : 2131689516, Toast.LENGTH_LONG).show();

                if (wiped) activity.wipeAndExit(); else {
                    activity.wiped = false;
                }

                return c1.f_2.c;
            }
            case 3: {
                host.showConfirmation(2131689513, 2131689514, new ActionRunnable(host, 2));
                return c1.f_2.c;
            }
            default: {
                MainActivity activity = (MainActivity) host.host;
                ViolationGuard violations = activity.violations;
                // Counter, suspension flag and lock deadline are reset in one synchronous commit.
                // Then the in-memory lists are cleared, so the stored and shown state agree.
                SharedPreferences.Editor editor = ((SharedPreferences) violations.prefsHelper.prefs).edit();
                editor.putInt("count", 0);
                editor.putBoolean("suspended", false);
                editor.putLong("lock_until_elapsed", 0L);
                editor.commit();
                violations.recentEvents.clear();
                activity.recentViolations.clear();
                activity.lastViolation = null;
                activity.refreshStatus();

                // Back to edge-to-edge with the system bars hidden.
                Window window = activity.getWindow();
                C1.a_2.s0(window, false);
                View decorView = window.getDecorView();
                A.b_2 keyboard = new A.b_2(decorView);
                int sdk = Build.VERSION.SDK_INT;
                C1.a_2 controller;
                // The controller class is chosen by API level: 35+, 30+, or older.
                if (sdk >= 35) {
                    controller = new w0_2(window, keyboard);
                } else if (sdk >= 30) {
                    controller = new v0_2(window, keyboard);
                } else {
                    controller = new u0_2(window, keyboard);
                }
                controller.y0();
                controller.W(519);
                String string = activity.getString(2131689517);
                activity.showSnackbar(string, true);
                return c1.f_2.c;
            }
        }
    }
}
