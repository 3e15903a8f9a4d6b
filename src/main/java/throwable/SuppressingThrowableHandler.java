package throwable;

import util.throwable.b_2;

import s6.m_2;

public class SuppressingThrowableHandler extends b_2 {
    @Override
    public void a(Throwable throwable, Throwable throwableToSuppress) {
        m_2.e(throwable, "cause");
        m_2.e(throwableToSuppress, "exception");
        // The second throwable is attached to the first as a suppressed exception.
        throwable.addSuppressed(throwableToSuppress);
    }
}
