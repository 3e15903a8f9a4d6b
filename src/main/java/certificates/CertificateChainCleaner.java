/*
 * Abstract hook that turns a peer's certificate chain into a cleaned chain for a hostname, with
 * Companion building instances.
 */
package certificates;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateChainCleaner {

    public static final CleanerFactory Companion = new CleanerFactory(null);

    public abstract List clean(List chain, String hostname) throws SSLPeerUnverifiedException;

}
