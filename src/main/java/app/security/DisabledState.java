/*
 * Singleton Outcome value meaning a disabled state; any DisabledState equals any other, with a
 * fixed hash and the text Disabled.
 */
package app.security;

import common.Outcome;

public final class DisabledState extends Outcome {
    public static final DisabledState INSTANCE = new DisabledState();

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DisabledState) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1128772779;
    }

    @Override
    public final String toString() {
        return "Disabled";
    }
}
