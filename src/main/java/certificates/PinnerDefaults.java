/*
 * Stateless class whose public constructor ignores its DefaultMarker argument.
 */
package certificates;

import support.DefaultMarker;

public final class PinnerDefaults {

    public PinnerDefaults(DefaultMarker marker) {
        this();
    }

    private PinnerDefaults() {}

}
