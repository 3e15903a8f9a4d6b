/*
 * Checks that ThrowableSuppressor and its subclass SuppressingThrowableHandler add the second
 * throwable to the first's suppressed list, and checks ProgressionMath.progressionLastElement in
 * both directions and with a zero step.
 */
package util.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import throwable.SuppressingThrowableHandler;

public class ThrowablesTest {
    @Test
    public void suppressAttachesTheSecondThrowableToTheFirst() throws Exception {
        Throwable cause = new IllegalStateException("cause");
        Throwable closing = new RuntimeException("closing");
        new ThrowableSuppressor().suppress(cause, closing);
        assertArrayEquals(new Throwable[] {closing}, cause.getSuppressed());

        Throwable other = new RuntimeException("other");
        ThrowableSuppressor handler = new SuppressingThrowableHandler();
        handler.suppress(cause, other);
        // Suppressed throwables keep their order, so the second call appends after the first.
        assertArrayEquals(new Throwable[] {closing, other}, cause.getSuppressed());
    }

    @Test(expected = NullPointerException.class)
    public void suppressRejectsANullCause() throws Exception {
        new ThrowableSuppressor().suppress(null, new RuntimeException());
    }

    @Test
    public void progressionLastElementStopsAtTheLastValueReached() {
        // From 1 by 4: 1, 5, 9, then 13 passes 10, so 9; by 3 it lands on 10; from 10 by -4: 10,
        // 6, 2; from -10 by 3: -10, -7, then -4 passes -5.
        assertEquals(9, ProgressionMath.progressionLastElement(1, 10, 4));
        assertEquals(10, ProgressionMath.progressionLastElement(1, 10, 3));
        assertEquals(2, ProgressionMath.progressionLastElement(10, 1, -4));
        assertEquals(-7, ProgressionMath.progressionLastElement(-10, -5, 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void progressionLastElementRejectsStepZero() {
        ProgressionMath.progressionLastElement(1, 10, 0);
    }
}
