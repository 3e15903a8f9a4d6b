/*
 * Uses OkHttp's HeldCertificate to make a self-signed CA and a leaf it signs, then tests
 * BasicTrustRootIndex's issuer lookup and equality and CertificateChainCleaner's chain building.
 * The cleaner is built from trust managers made by HandshakeCertificates. The root and leaf are
 * instance fields, so each test instance gets freshly generated keys.
 */
package certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;

public class CertificatesTest {
    /**
     * certificateAuthority(0) allows no intermediate CAs below this root, so the leaf must be
     * signed by it directly.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().commonName("Test Root").certificateAuthority(0).build();
    private final HeldCertificate leaf = new HeldCertificate.Builder().commonName("leaf.test").signedBy(root).build();

    @Test
    public void findIssuerReturnsTheCaThatSignedTheCertificate() {
        HeldCertificate other = new HeldCertificate.Builder().commonName("Other Root").certificateAuthority(0).build();
        // Of two CAs, the lookup must return the very instance whose subject matches and whose key
        // verifies the leaf's signature.
        BasicTrustRootIndex index = new BasicTrustRootIndex(other.certificate(), root.certificate());
        assertSame(root.certificate(), index.findIssuer(leaf.certificate()));
    }

    @Test
    public void findIssuerIsNullWithoutAMatchingNameOrAVerifyingKey() {
        HeldCertificate other = new HeldCertificate.Builder().commonName("Other Root").certificateAuthority(0).build();
        assertNull(new BasicTrustRootIndex(other.certificate()).findIssuer(leaf.certificate()));
        // Same subject as the real issuer, but another key: the signature does not verify.
        HeldCertificate impostor = new HeldCertificate.Builder().commonName("Test Root").certificateAuthority(0).build();
        assertNull(new BasicTrustRootIndex(impostor.certificate()).findIssuer(leaf.certificate()));
    }

    @Test
    public void equalityFollowsTheCaSet() {
        HeldCertificate other = new HeldCertificate.Builder().commonName("Other Root").certificateAuthority(0).build();
        // The same root given twice equals the root given once, and the hash codes agree.
        BasicTrustRootIndex first = new BasicTrustRootIndex(root.certificate(), root.certificate());
        BasicTrustRootIndex second = new BasicTrustRootIndex(root.certificate());
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, new BasicTrustRootIndex(other.certificate()));
    }

    @Test
    public void cleanerBuildsTheChainUpToTheTrustedRoot() throws SSLPeerUnverifiedException {
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(root.certificate()).build();
        CertificateChainCleaner cleaner = CertificateChainCleaner.Companion.trustRootIndex(trusted.trustManager());
        // Only the leaf is passed in; the cleaner appends the trusted root it finds, giving leaf
        // then root.
        List<X509Certificate> chain = cleaner.clean(Arrays.asList(leaf.certificate()), "leaf.test");
        assertEquals(Arrays.asList(leaf.certificate(), root.certificate()), chain);
    }

    @Test(expected = SSLPeerUnverifiedException.class)
    public void cleanerRejectsAChainWithoutATrustedRoot() throws SSLPeerUnverifiedException {
        HeldCertificate other = new HeldCertificate.Builder().commonName("Other Root").certificateAuthority(0).build();
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(other.certificate()).build();
        // The leaf's issuer is not among the trusted roots, so no chain can reach one and clean
        // throws.
        CertificateChainCleaner.Companion.trustRootIndex(trusted.trustManager()).clean(Arrays.asList(leaf.certificate()), "leaf.test");
    }
}
