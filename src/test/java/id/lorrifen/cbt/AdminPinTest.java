package id.lorrifen.cbt;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import config.ConfigSource;
import id.lorrifen.cbt.security.LorriFenDeviceAdminReceiver;
import id.lorrifen.cbt.ui.MainActivity;
import session.LockState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Header taps, admin PIN and admin menu on the running exam screen. */
@RunWith(RobolectricTestRunner.class)
public class AdminPinTest {
    private static final String SALT = "sekolah01", PIN = "246810";
    private MainActivity main;

    @After
    public void resetSpec() {
        ConfigSource.fingerprintSpec = "";
    }

    @Test
    public void fiveQuickTapsOpenPinDialogAndRightPinOpensAdminMenu() throws Exception {
        ConfigSource.fingerprintSpec = SALT + ":" + sha256Hex(SALT + PIN);
        start();
        tap(4);
        HostDevice.idle(3100);
        tap(1); // over 3 s after the series began: starts a new one
        assertNull(ShadowDialog.getLatestDialog());
        AlertDialog pin = openPinDialog();
        String[] lines = text(pin, R.id.pin_summary).split("\n");
        assertEquals(4, lines.length);
        assertEquals(main.getString(R.string.summary_violations, 0, main.violations.policy.maxViolation), lines[2]);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.pin_layout).getVisibility());

        AlertDialog menu = submitRightPin(pin);
        assertEquals(String.join("\n", lines), text(menu, R.id.tv_admin_summary));
        assertEquals(main.getString(R.string.admin_log_empty), text(menu, R.id.tv_admin_logs));
        assertEquals(View.GONE, menu.findViewById(R.id.btn_admin_release).getVisibility());
        menu.getButton(BUTTON_NEGATIVE).performClick();
        HostDevice.idle(0);
        assertFalse(menu.isShowing());
        assertEquals(0, main.violations.violationCount);
    }

    @Test
    public void wrongPinsShowErrorThenFiveLockInputWithSecondsLeft() throws Exception {
        ConfigSource.fingerprintSpec = SALT + ":" + sha256Hex(SALT + PIN).toUpperCase(); // digest case is free
        start();
        AlertDialog pin = openPinDialog();
        EditText input = pin.findViewById(R.id.pin_input);
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(R.string.pin_wrong), submit(pin, "000000"));
            assertEquals("", input.getText().toString());
        }
        assertEquals(main.getString(R.string.pin_locked_out, 60L), submit(pin, "000000"));
        HostDevice.idle(30_000);
        assertEquals(main.getString(R.string.pin_locked_out, 30L), submit(pin, PIN)); // refused while locked
        assertEquals("", input.getText().toString());
        assertTrue(pin.isShowing());
        HostDevice.idle(30_000);
        submitRightPin(pin);
    }

    @Test
    public void malformedSpecCountsAsNotConfigured() throws Exception {
        String hex = sha256Hex(SALT + PIN);
        start();
        for (String spec : new String[] {"", SALT + hex, ":" + hex, SALT + ":", SALT + ":" + hex.substring(1)}) {
            ConfigSource.fingerprintSpec = spec;
            AlertDialog pin = openPinDialog();
            assertTrue(spec, text(pin, R.id.pin_summary).endsWith("\n\n" + main.getString(R.string.pin_not_configured)));
            assertEquals(spec, View.GONE, pin.findViewById(R.id.pin_layout).getVisibility());
            assertFalse(spec, pin.getButton(BUTTON_POSITIVE).isEnabled());
            pin.dismiss();
            HostDevice.idle(0);
            assertEquals(0, main.violations.violationCount);
        }
        ConfigSource.fingerprintSpec = SALT + ":" + "z".repeat(64); // 64 chars, not hex
        AlertDialog pin = openPinDialog();
        assertEquals(main.getString(R.string.pin_not_configured), submit(pin, PIN));
        assertTrue(pin.isShowing());
    }

    @Test
    public void menuListsLastTenLogLinesAndResetClearsCountLockAndSuspension() throws Exception {
        JSONArray history = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            history.put(new JSONObject().put("id", "v" + i).put("type", "EXTERNAL_URL").put("detail", "d" + i)
                    .put("time", "2024-05-02T08:00:00+07:00").put("number", i).put("counted", true)
                    .put("result", "RECORDED").put("locked", false));
        }
        prefs().edit().putString("history", history.toString()).putInt("count", 12).putBoolean("suspended", true)
                .putLong("lock_until_elapsed", Long.MAX_VALUE / 2).commit();
        AlertDialog menu = openAdminMenu();
        String[] logs = text(menu, R.id.tv_admin_logs).split("\n");
        assertEquals(10, logs.length);
        assertTrue(logs[0], logs[0].contains("(d12)"));
        assertTrue(logs[9], logs[9].contains("(d3)"));
        assertTrue(text(menu, R.id.tv_admin_summary).endsWith(
                main.getString(R.string.summary_state, main.getString(R.string.state_suspended))));

        menu.findViewById(R.id.btn_admin_reset).performClick();
        HostDevice.idle(0);
        assertFalse(menu.isShowing());
        assertEquals(0, prefs().getInt("count", -1));
        assertFalse(prefs().getBoolean("suspended", true));
        assertEquals(0L, prefs().getLong("lock_until_elapsed", -1L));
        assertNotEquals(LockState.SUSPENDED, main.lockState);
        assertEquals(View.GONE, main.binding.securityOverlay.getVisibility());
        assertTrue(HostDevice.screen(main).contains(main.getString(R.string.admin_reset_done)));
    }

    @Test
    public void exitAsksThenCancelReturnsAndConfirmWipesAndCloses() throws Exception {
        prefs().edit().putInt("count", 2).commit();
        CookieManager.getInstance().setCookie("https://cbt.school.example", "sid=1");
        AlertDialog confirm = chooseFromMenu(R.id.btn_admin_exit, R.string.admin_exit);
        confirm.getButton(BUTTON_NEGATIVE).performClick();
        HostDevice.idle(0);
        assertFalse(main.isFinishing());
        assertEquals(2, prefs().getInt("count", -1));

        chooseFromMenu(R.id.btn_admin_exit, R.string.admin_exit).getButton(BUTTON_POSITIVE).performClick();
        HostDevice.idle(0);
        assertTrue(main.isFinishing());
        assertFalse(prefs().contains("count"));
        assertNull(CookieManager.getInstance().getCookie("https://cbt.school.example"));
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskMode());
    }

    @Test
    @Config(shadows = ReleasingDevicePolicyManager.class)
    public void releaseIsForDeviceOwnerAndStopsKioskClearsAllowListAndOwner() throws Exception {
        DevicePolicyManager dpm = HostDevice.context().getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(HostDevice.context(), LorriFenDeviceAdminReceiver.class));
        AlertDialog confirm = chooseFromMenu(R.id.btn_admin_release, R.string.admin_release);
        assertTrue(dpm.isLockTaskPermitted(main.getPackageName())); // allow-listed on resume
        confirm.getButton(BUTTON_POSITIVE).performClick();
        HostDevice.idle(0);
        assertEquals(main.getString(R.string.admin_release_done), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskMode());
        assertFalse(dpm.isLockTaskPermitted(main.getPackageName()));
        assertFalse(dpm.isDeviceOwnerApp(main.getPackageName()));
        assertTrue(main.isFinishing());
    }

    /** Robolectric's DevicePolicyManager lacks clearDeviceOwnerApp. */
    @Implements(DevicePolicyManager.class)
    public static class ReleasingDevicePolicyManager extends ShadowDevicePolicyManager {
        @Implementation
        protected void clearDeviceOwnerApp(String packageName) {
            if (packageName.equals(getDeviceOwner())) {
                ReflectionHelpers.setStaticField(ShadowDevicePolicyManager.class, "deviceOwner", null);
            }
        }
    }

    private void start() {
        HostDevice.setUp(true, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Touches the middle of the header, as a finger would, through whatever lies on top of it. */
    private void tap(int times) {
        View header = main.binding.btnBack;
        int[] at = new int[2];
        header.getLocationInWindow(at);
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                main.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                        at[0] + header.getWidth() / 2f, at[1] + header.getHeight() / 2f, 0));
            }
            HostDevice.idle(0);
        }
    }

    private AlertDialog openPinDialog() {
        tap(5);
        return assertShownSecure(null);
    }

    /** Enters the PIN, taps confirm, returns the error shown. */
    private String submit(AlertDialog pin, String text) {
        ((EditText) pin.findViewById(R.id.pin_input)).setText(text);
        pin.getButton(BUTTON_POSITIVE).performClick();
        HostDevice.idle(0);
        TextInputLayout layout = pin.findViewById(R.id.pin_layout);
        View error = layout.getChildAt(layout.getChildCount() - 1); // added under the field on first use
        return layout.getChildCount() > 1 && error.getVisibility() == View.VISIBLE
                ? ((TextView) error).getText().toString() : "null";
    }

    private AlertDialog submitRightPin(AlertDialog pin) {
        submit(pin, PIN);
        assertFalse(pin.isShowing());
        return assertShownSecure(pin);
    }

    private AlertDialog openAdminMenu() throws Exception {
        ConfigSource.fingerprintSpec = SALT + ":" + sha256Hex(SALT + PIN);
        if (main == null) {
            start();
        }
        return submitRightPin(openPinDialog());
    }

    private AlertDialog chooseFromMenu(int button, int title) throws Exception {
        AlertDialog menu = openAdminMenu();
        View choice = menu.findViewById(button);
        assertEquals(View.VISIBLE, choice.getVisibility());
        choice.performClick();
        HostDevice.idle(0);
        AlertDialog confirm = assertShownSecure(menu);
        assertEquals(main.getString(title), shadowOf(confirm).getTitle().toString());
        return confirm;
    }

    /** The latest dialog: a new one, showing, FLAG_SECURE, counted once as an open dialog. */
    private AlertDialog assertShownSecure(AlertDialog previous) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(previous, dialog);
        assertTrue(dialog.isShowing());
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(1, main.violations.violationCount);
        return dialog;
    }

    private int lockTaskMode() {
        return main.getSystemService(ActivityManager.class).getLockTaskModeState();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return HostDevice.context().getSharedPreferences("exam_guard", 0);
    }

    private static String sha256Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
