/*
 * Supplies TLS sockets to the Apache HTTP client from its own SSLContext. That context's trust
 * managers come from the key store passed to the constructor, so server certificates are checked
 * against that store.
 */
package app.hunter.com.spin.api;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

        /**
         * Set after super(truststore) returns and before the constructor body runs, so it already
         * exists when the body calls init.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");
        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // verify server certificates against the given trust store (system default when null)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            // Null key managers mean no client certificate is offered.
            sslContext.init( null, tmf.getTrustManagers(), null);

        }

        // sockets are created by the configured SSL context
        @Override
        public Socket createSocket( final Socket socket, final String host, final int port, final boolean autoClose ) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket; autoClose decides whether closing it
            // also closes that socket.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
