/*
 * Stateless Outcome marker shared through INSTANCE; any two RequestedPinning objects are equal,
 * and the hash code and string are constants, so a separately built instance still matches.
 */
package app.security;

import common.Outcome;

public final class RequestedPinning extends Outcome {
    public static final RequestedPinning INSTANCE = new RequestedPinning();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RequestedPinning)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -464143446;
    }

    @Override
    public final String toString() {
        return "RequestedPinning";
    }
}
