/*
 * Handles a tap on the PIN dialog's positive button. The entered PIN is copied out and the field
 * cleared, then the shared verifier in host.pinVerifier decides between a lockout, a missing or
 * unreadable stored hash, a match and a mismatch. The verifier's failedAttempts and lockoutUntil
 * persist across taps, so counting and lockout span repeated submissions. A match sets the shared
 * confirmed flag and dismisses the dialog; every other outcome leaves it open with an error on the
 * input layout.
 */
package app.kiosk;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.security.AuthResult;
import app.model.KeyValue;
import app.security.FingerprintParser;
import app.state.UnreachableStateException;

import compat.CompatDialog;

import kotlin.jvm.internal.Ref;

import pindialog.PinDialogBinding;

import id.lorrifen.cbt.ui.MainActivity;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Confirm tap: checks the entered PIN against the stored salted SHA-256 hash and, when
 * valid, dismisses. Five wrong entries lock input for a minute.
 */
public final class PinSubmitListener implements View.OnClickListener {
    public final AdminMenu host;
    public final PinDialogBinding binding;
    public final Ref.BooleanRef confirmed;
    public final CompatDialog dialog;

    public PinSubmitListener(PinDialogBinding binding, AdminMenu host, CompatDialog dialog, Ref.BooleanRef confirmed) {
        this.host = host;
        this.binding = binding;
        this.confirmed = confirmed;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        AdminMenu host = this.host;
        PinDialogBinding binding = this.binding;

        AuthResult result;
        Editable raw = ((TextInputEditText) binding.pinInput).getText();
        // A null text counts as an empty PIN of length zero.
        int length = raw != null ? raw.length() : 0;
        char[] pin = new char[length];
        if (raw != null) raw.getChars(0, length, pin, 0);
        // The field is cleared right after copying, whatever the outcome.
        if (raw != null) raw.clear();

        FingerprintParser verifier = (FingerprintParser) host.pinVerifier;
        long remaining = verifier.lockoutUntil - SystemClock.elapsedRealtime();
        // Seconds left are rounded up: 1500 ms remaining gives (1500 + 999) / 1000 = 2, and 1 ms
        // gives 1. While any time remains, the hash is not checked at all.
        long lockoutSecs = remaining > 0L ? (remaining + 999) / 1000 : 0L;
        // LOCKED_OUT is the default and stays the result both during a lockout and on the attempt
        // that starts one.
        result = AuthResult.LOCKED_OUT;
        if (lockoutSecs <= 0L) {
            KeyValue credentials = FingerprintParser.parseEntry();
            if (credentials == null) {
                result = AuthResult.NOT_CONFIGURED;
            } else {
                String salt = (String) credentials.first;
                String hashHex = (String) credentials.second;
                Charset charset = StandardCharsets.UTF_8;
                // The hashed input is the UTF-8 salt bytes followed directly by the UTF-8 PIN
                // bytes, with no separator.
                byte[] saltBytes = salt.getBytes(charset);
                byte[] pinBytes = new String(pin).getBytes(charset);
                int saltLength = saltBytes.length;
                int pinLength = pinBytes.length;
                byte[] salted = Arrays.copyOf(saltBytes, saltLength + pinLength);
                System.arraycopy(pinBytes, 0, salted, saltLength, pinLength);
                byte[] digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256").digest(salted);
                } catch (NoSuchAlgorithmException e) {
                    throw sneakyThrow(e);
                }

                // Stored hash is hex; an odd length or a bad digit counts as not configured.
                byte[] expected;
                // Example: "0aff" decodes to the bytes 0x0a and 0xff; a three-character string, or
                // one with a non-hex pair, is rejected.
                if (hashHex.length() % 2 != 0) {
                    expected = null;
                } else {
                    try {
                        int byteCount = hashHex.length() / 2;
                        expected = new byte[byteCount];
                        for (int index = 0; index < byteCount; index++) {
                            int start = index * 2;
                            String pair = hashHex.substring(start, start + 2);
                            expected[index] = (byte) Integer.parseInt(pair, 16);
                        }
                    } catch (NumberFormatException e) {
                        expected = null;
                    }
                }

                if (expected == null) {
                    result = AuthResult.NOT_CONFIGURED;
                } else {
                    Arrays.fill(pin, 0, length, '\0');
                    // MessageDigest.isEqual also returns false when the lengths differ, so a
                    // decoded hash of the wrong size simply fails to match.
                    if (MessageDigest.isEqual(digest, expected)) {
                        verifier.failedAttempts = 0;
                        result = AuthResult.OK;
                    } else if (++verifier.failedAttempts >= 5) {
                        verifier.failedAttempts = 0;
                        verifier.lockoutUntil = SystemClock.elapsedRealtime() + 60000L;
                    } else {
                        result = AuthResult.WRONG;
                    }
                }
            }
        }

        Context context = (MainActivity) host.activity;
        TextInputLayout layout = (TextInputLayout) binding.pinLayout;
        // Ordinal 0 is the only outcome that confirms; ordinal 2 shows the remaining lockout
        // seconds, and the other two show fixed messages.
        switch (result.ordinal()) {
            case 0 -> {
                confirmed.element = true;
                dialog.dismiss();
            }
            case 1 -> layout.setError(context.getString(2131689512));
            case 2 -> {
                // Recomputed here, rounded up as above, because this tap may have just started the
                // lockout.
                long left = verifier.lockoutUntil - SystemClock.elapsedRealtime();
                long secs = left > 0L ? (left + 999) / 1000 : 0L;
                layout.setError(context.getString(2131689511, Long.valueOf(secs)));
            }
            case 3 -> layout.setError(context.getString(2131689509));
            default -> throw new UnreachableStateException();
        }

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
