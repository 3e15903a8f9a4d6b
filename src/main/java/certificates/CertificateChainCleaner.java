package certificates;

import java.util.List;

public abstract class CertificateChainCleaner {

    public static final CleanerFactory Companion = new CleanerFactory(null);

    /**
     * Implementations return a cleaned form of the chain presented for the given hostname.
     */
    public abstract List clean(List chain, String hostname);

}
