/*
 * X509 trust manager that wraps the first trust manager a default-algorithm factory builds from a
 * given key store. Client checks and accepted issuers pass straight to that delegate. Server
 * checks first reorder the presented chain in place, so each certificate is followed by its
 * issuer, then pass the reordered array to the delegate.
 */
package app.hunter.com.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager {
    private X509TrustManager delegate = null;
    public PinnedTrustManager(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory;

        trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init(keyStore);
        TrustManager[] tms = trustManagerFactory.getTrustManagers();
        // An empty result is reported as NoSuchAlgorithmException; the first trust manager
        // returned is assumed to be an X509 one.
        if (0 != tms.length) {
            delegate = (X509TrustManager) tms[0];
        } else {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        int count = chain.length;
        // A chain of a single certificate is passed on unchanged.
        if (chain.length > 1) {
            // order the chain so that each certificate is followed by its issuer
            int i;
            for (i = 0; i < chain.length; i++) {
                // Searches after i for the certificate whose subject is i's issuer and swaps it
                // into i+1. Example with [leaf, root, intermediate]: i=0 finds the intermediate at
                // 2 and swaps, giving [leaf, intermediate, root]; i=1 finds the root already at 2;
                // i=2 finds nothing and stops.
                int k = i + 1;
                boolean found = false;
                for (; k < chain.length; k++) {
                    if (chain[i].getIssuerDN().equals(chain[k].getSubjectDN())) {
                        break;
                    }
                }

                if (k < chain.length) {
                    if (k != i + 1) {
                        X509Certificate tc = chain[k];
                        chain[k] = chain[i + 1];
                        chain[i + 1] = tc;
                    }
                    found = true;
                }

                // Reordering stops at the first certificate whose issuer is not later in the
                // chain, such as the root.
                if (!found) {
                    break;
                }
            }
            count = i + 1;

            // check the last in chain;
            X509Certificate root = chain[count - 1];
            Date today = new Date();

            // if the root is self signed, check whether it has expired
            if (root.getSubjectDN().equals(root.getIssuerDN())) {
                if (today.after(root.getNotAfter())) {
                    count--;
                }
            }
        }

        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
