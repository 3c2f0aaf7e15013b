package app.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;
import id.lorrifen.cbt.ui.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lock task (kiosk) control for MainActivity. The fields are Object-typed like the callers' casts show;
 * an instance made from a map instead holds saved state (entries, providers, state) for StateSaver.
 */
public final class KioskController {
    public final Object activity;
    public final Object activityManager;
    public final Object adminComponent;
    public final Object context;
    public final Object devicePolicyManager;
    public final Object entries;
    public final Object providers;
    public final Object state;

    public KioskController(MainActivity activity) {
        Context appContext = activity.getApplicationContext();
        this.activity = activity;
        this.context = appContext;
        this.activityManager = appContext.getSystemService(ActivityManager.class);
        this.devicePolicyManager = appContext.getSystemService(DevicePolicyManager.class);
        this.adminComponent = LorriFenDeviceAdminReceiver.Companion.componentName(appContext);
        this.entries = null;
        this.providers = null;
        this.state = null;
    }

    /**
     * Saved-state role: initial values, state entries by key and bundle providers by key.
     */
    public KioskController(Map<String, ?> initialState) {
        this.activity = null;
        this.activityManager = null;
        this.adminComponent = null;
        this.context = null;
        this.devicePolicyManager = null;
        this.entries = new LinkedHashMap<String, Object>();
        this.providers = new LinkedHashMap<String, Object>();
        this.state = new LinkedHashMap<String, Object>(initialState);
    }

    public final void putValue(Object value, String key) {
        ((LinkedHashMap<String, Object>) state).put(key, value);
    }

    public final boolean isDeviceOwner() {
        DevicePolicyManager dpm = (DevicePolicyManager) devicePolicyManager;
        return dpm != null && dpm.isDeviceOwnerApp(((Context) context).getPackageName());
    }

    /**
     * The lock the system reports: full lock task, screen pinning or none.
     */
    public final LockMode state() {
        ActivityManager am = (ActivityManager) activityManager;
        int mode = am != null ? am.getLockTaskModeState() : ActivityManager.LOCK_TASK_MODE_NONE;
        if (mode == ActivityManager.LOCK_TASK_MODE_LOCKED) {
            return LockMode.FULL;
        }
        return mode == ActivityManager.LOCK_TASK_MODE_PINNED ? LockMode.PINNED : LockMode.NONE;
    }

    public final boolean isActive() {
        return state() != LockMode.NONE;
    }

    /**
     * Leaves lock task mode if the app is in it.
     */
    public final void stopKiosk() {
        if (!isActive()) {
            return;
        }
        try {
            ((Activity) activity).stopLockTask();
        } catch (IllegalStateException | SecurityException ignored) {
            // Not this task's lock; nothing to stop.
        }
    }
}
