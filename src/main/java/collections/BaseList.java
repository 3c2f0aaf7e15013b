package collections;

import java.util.AbstractList;

/**
 * A read-only list whose size comes from getSize().
 */
public abstract class BaseList extends AbstractList {
    protected BaseList(int modCount) {
        this.modCount = modCount;
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
