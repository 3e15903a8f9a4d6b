package support;

/**
 * Marker type of the constructors that take defaults; never instantiated.
 */
public final class DefaultMarker {
    private DefaultMarker() {}
}
