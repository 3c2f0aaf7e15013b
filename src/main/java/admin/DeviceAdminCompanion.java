package admin;

import android.content.ComponentName;
import android.content.Context;

import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;

public final class DeviceAdminCompanion {
    public final ComponentName componentName(Context context) {
        return new ComponentName(context, LorriFenDeviceAdminReceiver.class);
    }
}
