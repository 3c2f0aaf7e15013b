package app.security;

import app.model.KeyValue;
import config.ConfigSource;
import runtime.NullChecks;
import text.StringUtils;

import java.util.Locale;

public final class FingerprintParser {
    public int failedAttempts;
    public long lockoutUntil;

    // Splits the configured "name:digest" entry; the lowercased digest must be 64 characters long.
    public static KeyValue parseEntry() {
        String str = StringUtils.trim(ConfigSource.fingerprintSpec).toString();
        NullChecks.checkParameter(str, "<this>");
        int inWord = str.indexOf(':', 0);
        // The first colon splits the entry. It may not be first or last, so both the name and the
        // digest are non-empty.
        if (inWord <= 0 || inWord == str.length() - 1) {
            return null;
        }
        String lastLine = str.substring(0, inWord);
        NullChecks.checkExpression(lastLine, "substring(...)");
        // Later colons stay in the digest part, which then fails the length check unless it totals
        // 64.
        String input = str.substring(inWord + 1);
        NullChecks.checkExpression(input, "substring(...)");
        // Locale.ROOT keeps lowercasing independent of the device locale. "app:" plus 64 hex chars
        // yields ("app", lowercase digest).
        Locale lower = Locale.ROOT;
        String rightLine = input.toLowerCase(lower);
        NullChecks.checkExpression(rightLine, "toLowerCase(...)");
        if (rightLine.length() == 64) {
            return new KeyValue(lastLine, rightLine);
        }
        return null;
    }
}
