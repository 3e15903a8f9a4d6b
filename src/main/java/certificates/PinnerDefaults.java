package certificates;

import s6.i_2;

public final class PinnerDefaults {

    /**
     * The marker argument is ignored; this only delegates to the private constructor.
     */
    public PinnerDefaults(i_2 marker) {
        this();
    }

    private PinnerDefaults() {}

}
