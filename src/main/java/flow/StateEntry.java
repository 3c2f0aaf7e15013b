package flow;

import app.status.Sentinels;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A saved-state value holder; a null value is stored as Sentinels.NULL and read through valueMap.
 */
public final class StateEntry {
    public static final AtomicReferenceFieldUpdater<StateEntry, Object> valueMap =
            AtomicReferenceFieldUpdater.newUpdater(StateEntry.class, Object.class, "value");
    public volatile Object value;

    public StateEntry(Object initial) {
        this.value = initial == null ? Sentinels.NULL : initial;
    }
}
