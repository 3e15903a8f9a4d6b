/*
 * Groups the given CA certificates by subject name. findIssuer can then fetch candidates by a
 * certificate's issuer name and return the first whose public key verifies its signature. The map
 * is filled once in the constructor and only read afterwards. LinkedHashSet keeps insertion order,
 * so candidates are tried in the order the certificates were passed, and equal certificates are
 * stored only once. equals and hashCode depend only on that map.
 */
package certificates;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import support.Checks;

/**
 * Determines the issuer by matching the issuer name and verifying the certificate with the issuer's public key,
 * using a known set of CA certificates.
 */
public final class BasicTrustRootIndex implements TrustRootIndex {

    private final Map<X500Principal, Set<X509Certificate>> certificatesByIssuer;

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        Checks.checkParameter(caCerts, "caCerts");
        Map mutableCertificatesByIssuer = new LinkedHashMap();

        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Checks.checkValue(subjectX500Principal, "caCert.subjectX500Principal");
            // Several CAs may share one subject name, so each name maps to a set.
            Set mutableCertificates = (Set) mutableCertificatesByIssuer.get(subjectX500Principal);

            if (mutableCertificates == null) {
                mutableCertificates = new LinkedHashSet();
                mutableCertificatesByIssuer.put(subjectX500Principal, mutableCertificates);
            }

            mutableCertificates.add(caCert);
        }
        this.certificatesByIssuer = mutableCertificatesByIssuer;

    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {

        Checks.checkParameter(cert, "cert");
        X500Principal issuer = cert.getIssuerX500Principal();
        // Null when no CA has this issuer name, and the method then returns null.
        Set<X509Certificate> possibleIssuers = this.certificatesByIssuer.get(issuer);
        X509Certificate match = null;

        if (possibleIssuers != null) {
            Iterator<X509Certificate> iterator = possibleIssuers.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    X509Certificate issuerCertificate = iterator.next();

                    boolean verified = true;

                    try {
                        // verify throws if the signature does not match this key. Any exception
                        // marks the candidate as not verified, and the loop moves on.
                        cert.verify(issuerCertificate.getPublicKey());
                        //Verifies that this certificate was signed using the private key that corresponds to the specified public key.
                    } catch (Exception e) {
                        verified = false;
                    }

                    if (verified) {
                        match = issuerCertificate;
                        break;
                    }
                }

                // The outer loop always returns on its first pass, and match is null if no
                // candidate verified.
                return match;
            }
        }

        return match;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof BasicTrustRootIndex && Checks.isEqual(((BasicTrustRootIndex) other).certificatesByIssuer, certificatesByIssuer);
    }

    @Override
    public int hashCode() {
        return certificatesByIssuer.hashCode();
    }
}
