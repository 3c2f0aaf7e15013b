package collections;

import java.util.Collections;
import java.util.Set;

public final class EmptySets {
    public static final Set empty = Collections.emptySet();
}
