/*
 * Builds CertificateChainCleaner objects by wrapping the cleaner that OkHttp's current Platform
 * makes for a trust manager. The public constructor takes a DefaultMarker, ignores it and
 * delegates to the private one.
 */
package certificates;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

import support.Checks;
import support.DefaultMarker;

public final class CleanerFactory {
    public CleanerFactory(DefaultMarker marker) {
        this();
    }

    private CleanerFactory() {
    }

    /**
     * Returns a CertificateChainCleaner, not an index, obtained from Platform.get() for the given trust
     * manager.
     */
    public final CertificateChainCleaner trustRootIndex(X509TrustManager trustManager) {
        Checks.checkParameter(trustManager, "trustManager");
        final okhttp3.internal.tls.CertificateChainCleaner cleaner = Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        return new CertificateChainCleaner() {
            @Override
            public List clean(List chain, String hostname) throws SSLPeerUnverifiedException {
                // Each call is forwarded unchanged, so exceptions from the OkHttp cleaner reach
                // the caller as they are.
                return cleaner.clean(chain, hostname);
            }
        };
    }

}
