package certificates;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted CA certificate that issued a certificate.
 */
public interface TrustRootIndex {

    /**
     * Returns the trusted CA certificate that signed {@code cert}, or null if there is none.
     */
    X509Certificate findIssuer(X509Certificate cert);
}
