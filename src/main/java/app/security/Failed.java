/*
 * Outcome variant that carries a free-text failure reason; instances compare and hash by that
 * reason alone.
 */
package app.security;

import common.Outcome;

import java.util.Objects;

public final class Failed extends Outcome {
    public final String reason;

    public Failed(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failed)) return false;
        Failed that = (Failed) other;
        // Objects.equals makes two null reasons equal, and hashCode maps a null reason to 0, so
        // the two stay consistent.
        if (!Objects.equals(this.reason, that.reason)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        return "Failed(reason=" + this.reason + ')';
    }
}
