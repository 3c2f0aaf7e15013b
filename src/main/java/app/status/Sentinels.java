/*
 * Exposes one shared UnsetMarker constant, named NULL, built from "NULL" and 0.
 */
package app.status;

import marker.UnsetMarker;

public abstract class Sentinels {
    /**
     * Created once when the class loads, so every reference uses the same instance.
     */
    public static final UnsetMarker NULL = new UnsetMarker("NULL", 0);
}
