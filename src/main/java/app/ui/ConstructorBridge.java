package app.ui;

/**
 * Marker type for the public constructor of HeightNameMatcher.
 */
public class ConstructorBridge {

    /**
     * Only the type matters. Instances are never read, and callers pass null.
     */
    public ConstructorBridge() {
    }

}
