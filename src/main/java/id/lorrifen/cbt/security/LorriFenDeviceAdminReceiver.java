/*
 * Receives the platform's device-admin callbacks for enabling and disabling the admin and for
 * entering or leaving lock task mode. Each callback checks that its arguments are non-null and
 * reads the configured host list, and changes no state of its own. Companion holds one
 * DeviceAdminCompanion created when the class loads.
 */
package id.lorrifen.cbt.security;

import config.AppConfig;

import admin.DeviceAdminCompanion;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import runtime.NullChecks;

public final class LorriFenDeviceAdminReceiver extends DeviceAdminReceiver {
    public static final DeviceAdminCompanion Companion = new DeviceAdminCompanion();
    private static final String TAG = "ExamAdmin";

    @Override
    public void onEnabled(Context context, Intent intent) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(intent, "intent");
        List list = AppConfig.hosts;
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(intent, "intent");
        List list = AppConfig.hosts;
    }

    @Override
    public void onLockTaskModeEntering(Context context, Intent intent, String pkg) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(intent, "intent");
        // pkg is the package name the platform passes when lock task mode starts, and it is
        // checked like the other arguments.
        NullChecks.checkParameter(pkg, "pkg");
        List list = AppConfig.hosts;
    }

    @Override
    public void onLockTaskModeExiting(Context context, Intent intent) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(intent, "intent");
        List list = AppConfig.hosts;
    }
}
