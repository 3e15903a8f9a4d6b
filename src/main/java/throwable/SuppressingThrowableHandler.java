/*
 * Records throwableToSuppress as suppressed on throwable through Throwable.addSuppressed, after
 * passing both parameters to Checks.checkParameter.
 */
package throwable;

import util.throwable.ThrowableSuppressor;

import support.Checks;

public class SuppressingThrowableHandler extends ThrowableSuppressor {
    @Override
    public void suppress(Throwable throwable, Throwable throwableToSuppress) {
        Checks.checkParameter(throwable, "cause");
        Checks.checkParameter(throwableToSuppress, "exception");
        throwable.addSuppressed(throwableToSuppress);
    }
}
