package marker;

/**
 * A named sentinel object, compared by identity. The int is the callers' symbol number; only the name
 * is kept.
 */
public final class UnsetMarker {
    public final String name;

    public UnsetMarker(String name, int id) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return "<" + name + ">";
    }
}
