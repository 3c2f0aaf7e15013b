/*
 * Stateless Outcome marker reached through INSTANCE; equality is by type only, with a constant
 * hash code and name, so every StartedFull compares equal.
 */
package app.security;

import common.Outcome;

public final class StartedFull extends Outcome {
    public static final StartedFull INSTANCE = new StartedFull();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StartedFull)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -749710815;
    }

    @Override
    public final String toString() {
        return "StartedFull";
    }
}
