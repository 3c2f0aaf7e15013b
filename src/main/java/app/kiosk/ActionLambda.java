/*
 * Packs four unrelated one-argument callbacks into one Function1, chosen by kind, with the
 * captured object in target. They cover: formatting a violation log entry as a text line, reacting
 * to an on/off status change in MainActivity, turning a detected check name into a message on
 * SplashActivity, and rendering a collection element for a string join. Each kind casts target to
 * a different type, so the kind and target given to the constructor must match; DialogAction, for
 * one, builds kind 0 with an AdminMenu.
 */
package app.kiosk;

import android.content.res.ColorStateList;

import databinding.ActivityBinding;
import violation.LogEntry;

import id.lorrifen.cbt.ui.MainActivity;
import id.lorrifen.cbt.ui.SplashActivity;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;

import app.state.UnreachableStateException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A single-argument function whose body is selected by [kind]; the capture lives in
 * [target].
 */
public final class ActionLambda implements Function1 {
    public final int kind;
    public final Object target;

    public ActionLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
    /** One log entry as a readable line: time, message, detail, number, result. */
            case 0: {
                AdminMenu self = (AdminMenu) target;
                LogEntry entry = (LogEntry) arg;
                DateTimeFormatter timeFormatter = ViolationMessages.timeFormatter;
                MainActivity activity = (MainActivity) self.activity;
                String detail = entry.detail;
                // Example: detail "usb" and number 7 give the pieces " (usb)" and "#7", so the
                // line reads time, two spaces, message (usb) · #7, then the result text; with no
                // detail and no number the suffix is empty and the id is a dash.
                String suffix = detail != null ? " (" + detail + ")" : null;
                if (suffix == null) {
                    suffix = "";
                }
                String id = entry.hasNumber ? "#" + entry.number : "—";
                String time;
                try {
                    // The stored time is parsed as an ISO offset date-time; any text that fails to
                    // parse shows as a placeholder instead of throwing.
                    time = OffsetDateTime.parse(entry.time).format(ViolationMessages.timeFormatter);
                } catch (DateTimeParseException e) {
                    time = "--:--:--";
                }

                String message = ViolationMessages.getViolationMessage(activity, entry.type);
                String reasonRaw;
                // Each of the four result ordinals has its own string; any further ordinal throws
                // UnreachableStateException.
                switch (entry.result.ordinal()) {
                    case 0 -> reasonRaw = activity.getString(2131689499);
                    case 1 -> reasonRaw = activity.getString(2131689502);
                    case 2 -> reasonRaw = activity.getString(2131689501);
                    case 3 -> reasonRaw = activity.getString(2131689500);
                    default -> throw new UnreachableStateException();
                }

                String reason = reasonRaw;
                return time + "  " + message + suffix + " · " + id + " " + reason;
            }
            case 1: {
                boolean active = (Boolean) arg;
                MainActivity activity = (MainActivity) target;
                // The old value is read before it is overwritten, so an off-to-on change can be
                // detected below.
                boolean hadIdentifier = activity.hasIdentifier;
                activity.hasIdentifier = active;
                ActivityBinding binding = activity.binding;
                binding.statusIndicator.setBackgroundTintList(ColorStateList.valueOf(activity.getColor(active ? 2131034171 : 2131034164)));
                activity.binding.statusText.setText(active ? 2131689721 : 2131689720);
                if (!active) {
                    String string = activity.getString(2131689704);
                    activity.showSnackbar(string, true);
                } else if (!hadIdentifier && activity.binding.errorOverlay.getVisibility() == 0) {
                    activity.binding.root.postDelayed(new DelayedAction(activity, 0), 1000L);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                String sensor = (String) arg;
                SplashActivity activity = (SplashActivity) target;
                int resId;
                // Any name other than the three known ones gets the same fallback string.
                switch (sensor) {
                    case "emulator" -> resId = 2131689593;
                    case "debugger" -> resId = 2131689592;
                    case "root" -> resId = 2131689594;
                    default -> resId = 2131689595;
                }
                String string = activity.getString(resId);
                return string;
            }
            default: {
                // An element that is the collection itself prints as a marker instead of recursing
                // into its own string form.
                return arg == (Collection) target ? "(this Collection)" : String.valueOf(arg);
            }
        }
    }
}
