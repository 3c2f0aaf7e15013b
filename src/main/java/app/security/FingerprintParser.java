/*
 * Parses the configured fingerprint spec into a name and lowercased digest pair, returning null
 * for any malformed entry; the instance fields are not used by this static parser.
 */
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
        int colon = str.indexOf(':', 0);
        // Rejects a missing, leading or trailing colon; for "a:" the colon index 1 equals length
        // minus 1, so null is returned.
        if (colon <= 0 || colon == str.length() - 1) {
            return null;
        }
        String name = str.substring(0, colon);
        NullChecks.checkExpression(name, "substring(...)");
        String input = str.substring(colon + 1);
        NullChecks.checkExpression(input, "substring(...)");
        String digest = input.toLowerCase(Locale.ROOT);
        NullChecks.checkExpression(digest, "toLowerCase(...)");
        if (digest.length() == 64) {
            return new KeyValue(name, digest);
        }
        return null;
    }
}
