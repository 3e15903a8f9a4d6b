package certificates;

import javax.net.ssl.X509TrustManager;

import k7.u_2;

import s6.i_2;
import s6.m_2;

public final class CleanerFactory {
    public CleanerFactory(i_2 marker) {
        this();
    }

    private CleanerFactory() {
    }

    /**
     * Returns a CertificateChainCleaner, not an index, obtained from u_2.c.g() for the given trust
     * manager.
     */
    public final CertificateChainCleaner trustRootIndex(X509TrustManager trustManager) {
        m_2.f(trustManager, "trustManager");
        return u_2.c.g().c(trustManager);
    }

}
