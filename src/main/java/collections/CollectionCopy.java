package collections;

import java.util.Collection;

public final class CollectionCopy {
    /**
     * Adds every element of source to destination, in order, and returns destination.
     */
    public static Collection copyInto(Iterable source, Collection destination) {
        for (Object element : source) {
            destination.add(element);
        }
        return destination;
    }
}
