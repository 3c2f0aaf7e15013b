package marker;

/**
 * A named sentinel object, compared by identity.
 */
public final class UnsetMarker {
    public final String name;
    public final int id;

    public UnsetMarker(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public final String toString() {
        return "<" + name + ">";
    }
}
