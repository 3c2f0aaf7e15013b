package collect;

import java.util.Collections;
import java.util.Map;

public final class MapUtils {
    /**
     * A hash capacity that holds expectedSize entries without rehashing at the default load factor.
     */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }

    /**
     * An immutable copy of a map that holds exactly one entry.
     */
    public static Map singletonMap(Map map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
