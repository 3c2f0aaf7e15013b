package policy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

/**
 * Lock task features for the exam: none, so home, recents, notifications, system info and the power
 * menu stay unavailable while the task is locked. Needs API 28 and device-owner rights.
 */
public final class LockTaskFeatures {
    public static void apply(DevicePolicyManager dpm, ComponentName admin) {
        dpm.setLockTaskFeatures(admin, DevicePolicyManager.LOCK_TASK_FEATURE_NONE);
    }
}
