/*
 * Singleton Outcome value meaning the state is already active; equality is by type, so any
 * instance equals INSTANCE, and the hash is a fixed constant.
 */
package app.security;

import common.Outcome;

public final class AlreadyActiveState extends Outcome {
    public static final AlreadyActiveState INSTANCE = new AlreadyActiveState();

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AlreadyActiveState) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1650391889;
    }

    @Override
    public final String toString() {
        return "AlreadyActive";
    }
}
