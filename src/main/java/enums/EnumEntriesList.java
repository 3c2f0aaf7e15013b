/*
 * Presents a fixed array of enum constants as a read-only list. Size and indexed reads come
 * straight from the array. Membership and index searches treat a constant's ordinal as its
 * position instead of scanning, and an identity check confirms that the constant really sits at
 * that slot.
 */
package enums;

import runtime.NullChecks;

import collections.BaseList;

import java.io.Serializable;

import support.StringHelper;

public final class EnumEntriesList extends BaseList implements EnumEntries, Serializable {
    /**
     * Kept as passed and not copied, so later writes to the caller's array show through this list.
     */
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super(0);
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Enum) {
            Enum entry = (Enum) element;
            NullChecks.checkParameter(entry, "element");
            Enum[] array = this.entries;
            int ordinal = entry.ordinal();
            // An entry counts as present only when the slot at its ordinal holds that very object.
            // For example, a constant of some other enum with ordinal 1 fails the identity check
            // even if this array has a second element.
            return ordinal >= 0 && ordinal < array.length && array[ordinal] == entry;
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        Enum[] array = this.entries;
        int length = array.length;
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException(StringHelper.concat("index: ", index, ", size: ", length));
        }
        return array[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof Enum) {
            Enum entry = (Enum) element;
            NullChecks.checkParameter(entry, "element");
            int ordinal = entry.ordinal();
            Enum[] array = this.entries;
            if (ordinal >= 0 && ordinal < array.length && array[ordinal] == entry) {
                return ordinal;
            }
        }
        return -1;
    }

    /**
     * Returns the same result as indexOf, because the lookup only ever checks the single slot at
     * the ordinal, so first and last index cannot differ.
     */
    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        NullChecks.checkParameter(entry, "element");
        return indexOf(entry);
    }
}
