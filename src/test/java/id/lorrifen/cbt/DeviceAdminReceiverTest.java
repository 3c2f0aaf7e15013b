/*
 * Checks the device admin receiver from two sides: the package manager's view of its manifest
 * entry and policy XML, and direct calls to its enable, disable and lock-task callbacks. The first
 * test reads the receiver's metadata once and hands the same ActivityInfo both to a raw XML parser
 * and to the platform's DeviceAdminInfo, so the policy file must satisfy both. The second test
 * builds the receiver by hand and needs only the application context, with no activity or admin
 * state set up.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;

import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The device admin receiver's manifest entry, policy file and callbacks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminReceiverTest {
    /**
     * The application context shared by both tests; the ComponentName built from it takes the
     * app's own package name.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void declaredWithPermissionAndParsablePolicyFile() throws Exception {
        ActivityInfo ai = ctx.getPackageManager().getReceiverInfo(
                new ComponentName(ctx, LorriFenDeviceAdminReceiver.class), PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, ai.permission);
        // The meta-data entry under the platform's device-admin key holds the resource id of the
        // policy XML; a missing entry would read as 0, which names no resource, and getXml would
        // fail.
        int xml = ai.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA);
        XmlResourceParser p = ctx.getResources().getXml(xml);
        // Steps past the document start and any non-element events until the first start tag, so
        // the root element's name can be compared.
        while (p.next() != XmlPullParser.START_TAG) { }
        assertEquals("device-admin", p.getName());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        // The constructor parses the policy file itself and throws on a malformed one, so building
        // the object is already part of the check.
        DeviceAdminInfo info = new DeviceAdminInfo(ctx, ri); // the platform's parser
        assertEquals(LorriFenDeviceAdminReceiver.class.getName(), info.getReceiverName());
    }

    @Test
    public void callbacksRunAndRejectNulls() {
        LorriFenDeviceAdminReceiver r = new LorriFenDeviceAdminReceiver();
        Intent i = new Intent();
        r.onEnabled(ctx, i);
        r.onDisabled(ctx, i);
        r.onLockTaskModeEntering(ctx, i, ctx.getPackageName());
        r.onLockTaskModeExiting(ctx, i);
        // One null case per callback, covering both the context and the intent position, and each
        // must fail with a NullPointerException.
        assertThrows(NullPointerException.class, () -> r.onEnabled(null, i));
        assertThrows(NullPointerException.class, () -> r.onDisabled(ctx, null));
        assertThrows(NullPointerException.class, () -> r.onLockTaskModeEntering(ctx, i, null));
        assertThrows(NullPointerException.class, () -> r.onLockTaskModeExiting(null, i));
    }
}
