/*
 * Checks how the exam screen enters and watches lock task mode, with the lock state driven through
 * shadows of ActivityManager and DevicePolicyManager. setUp prepares the host and the admin
 * component; tearDown sets AppConfig.kioskMode back to true because one test turns that static
 * flag off and it would otherwise carry into later tests. Each test builds its own MainActivity,
 * advances the main looper so the activity's delayed checks run, and then reads the kiosk status
 * text, the security overlay and the violation log.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.view.View;

import app.violation.ViolationType;

import config.AppConfig;

import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;
import id.lorrifen.cbt.ui.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import violation.LogEntry;

@RunWith(RobolectricTestRunner.class)
public class KioskTest {
    private ActivityManager am;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        HostDevice.setUp(true, true);
        am = HostDevice.context().getSystemService(ActivityManager.class);
        dpm = HostDevice.context().getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(HostDevice.context(), LorriFenDeviceAdminReceiver.class);
    }

    @After
    public void tearDown() {
        AppConfig.kioskMode = true;
    }

    /**
     * The kiosk status text is compared against string resources of the activity, so the test
     * follows the shown wording without copying it.
     */
    private static String pill(MainActivity main) {
        return main.binding.kioskStatus.getText().toString();
    }

    @Test
    public void deviceOwnerAllowListsItselfAndLocksOnResume() {
        // The device owner is set before the activity exists, so the allow-list and the lock
        // happen during its setup.
        shadowOf(dpm).setDeviceOwner(admin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{"id.lorrifen.cbt"}, dpm.getLockTaskPackages(admin));
        // LOCK_TASK_FEATURE_NONE leaves no system UI features enabled while the app is locked.
        assertEquals(DevicePolicyManager.LOCK_TASK_FEATURE_NONE, dpm.getLockTaskFeatures(admin));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        // The status text is updated after a delay, and 600 ms of idling is enough for it to show.
        HostDevice.idle(600);
        assertEquals(main.getString(2131689529), pill(main));
    }

    @Test
    public void withoutDeviceOwnerTheLockIsAskedForAndFocusLossWaits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The system answers an unpermitted request with screen pinning.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        // Pinning produces a different status text from a full lock.
        HostDevice.idle(600);
        assertEquals(main.getString(2131689530), pill(main));
        // A focus loss about 600 ms after start schedules no check; after another 8000 ms the same
        // loss does schedule one.
        main.onWindowFocusChanged(false);
        assertNull(main.violations.pendingFocusCheck);
        HostDevice.idle(8000);
        main.onWindowFocusChanged(false);
        assertTrue(main.violations.pendingFocusCheck != null);
    }

    @Test
    public void lockMissingFor8SecondsDemandsKioskAndItsButtonRetries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);
        // Gaining focus while no lock is active logs a DEVICE_SECURITY_ERROR entry with detail
        // lock_task_released right away.
        main.onWindowFocusChanged(true);
        List<LogEntry> log = main.violations.prefsHelper.readLog();
        assertEquals(ViolationType.DEVICE_SECURITY_ERROR, log.get(0).type);
        assertEquals("lock_task_released", log.get(0).detail);
        // The overlay is still hidden at 7000 ms and shown by 9000 ms, so the deadline falls
        // between these, as the test name's eight seconds say.
        HostDevice.idle(7000);
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
        HostDevice.idle(2000);
        assertEquals(View.VISIBLE, main.binding.securityOverlay.getVisibility());
        assertEquals(main.getString(2131689539), main.binding.securityTitle.getText().toString());
        assertEquals(View.VISIBLE, main.binding.btnKiosk.getVisibility());
        assertEquals(main.getString(2131689531), pill(main));

        // The kiosk button asks for the lock again; the shadow grants LOCKED, and within a second
        // the overlay is hidden and the status reads as locked.
        main.binding.btnKiosk.performClick();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        HostDevice.idle(1000);
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
        assertEquals(main.getString(2131689529), pill(main));
    }

    @Test
    public void kioskModeOffLocksNothing() {
        // The flag is set before the activity is built, because it is read during creation; 9000
        // ms runs past the lock deadline, yet nothing is locked and no overlay appears.
        AppConfig.kioskMode = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostDevice.idle(9000);
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
        assertEquals(main.getString(2131689528), pill(main));
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
    }
}
