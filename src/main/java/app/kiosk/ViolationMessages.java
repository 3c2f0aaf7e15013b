/*
 * Holds a shared HH:mm:ss formatter and maps each ViolationType, by its ordinal, to a localized
 * message string.
 */
package app.kiosk;

import app.state.UnreachableStateException;
import app.violation.ViolationType;
import id.lorrifen.cbt.ui.MainActivity;

import java.time.format.DateTimeFormatter;

import runtime.NullChecks;

public abstract class ViolationMessages {
    public static final DateTimeFormatter timeFormatter;

    static {
        // 24-hour clock with seconds, for example 14:05:09. It is built once, in the static
        // initializer.
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("HH:mm:ss");
        NullChecks.checkExpression(ofPattern, "ofPattern(...)");
        timeFormatter = ofPattern;
    }

    public static String getViolationMessage(MainActivity mainActivity, ViolationType violationType) {
        int i;
        // Depends on the declaration order of ViolationType. The seven ordinals 0 to 6 each pick a
        // string, reordering the constants changes the messages, and any further constant throws.
        switch (violationType.ordinal()) {
            case 0:
                i = 2131689723;
                break;
            case 1:
                i = 2131689722;
                break;
            case 2:
                i = 2131689729;
                break;
            case 3:
                i = 2131689726;
                break;
            case 4:
                i = 2131689725;
                break;
            case 5:
                i = 2131689728;
                break;
            case 6:
                i = 2131689724;
                break;
            default:
                throw new UnreachableStateException();
        }
        String string = mainActivity.getString(i);
        NullChecks.checkExpression(string, "getString(...)");
        return string;
    }
}
