/*
 * Socket factory for Apache HttpClient that makes TLS sockets from one SSLContext per instance,
 * built on first use unless supplied to the constructor. On Ice Cream Sandwich and later, that
 * context trusts the certificates of a BKS key store bundled as a raw resource, through
 * PinnedTrustManager; on older releases it trusts the platform's default store. Every socket
 * returned by the layered createSocket or by connectSocket has its peer certificate matched
 * against the host name using browser-compatible rules. A socket that fails this check is closed.
 */
package app.hunter.com.net;

import android.content.Context;
import android.os.Build;

import app.hunter.com.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslSocketFactory implements LayeredSocketFactory, SocketFactory {
    private SSLContext sslContext = null;
    /**
     * Static, so it is shared by all instances, and the last Context passed to the constructor is
     * the one used to open the key store.
     */
    private static Context appContext;

    public SslSocketFactory(Context appContext) {
        SslSocketFactory.appContext = appContext;
    }

    /** Uses the given TLS context instead of building one from the raw keystore. */
    public SslSocketFactory(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * Any failure, such as a missing resource, an unsupported store type or a wrong password, is
     * rethrown as an IOException carrying only the message.
     */
    private static SSLContext createSslContext() throws IOException {
        // For SDK < 14, SSL certificate is not pin
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // key store file is in the raw resources
                KeyStore keyStore = KeyStore.getInstance("BKS");
                InputStream in = appContext.getResources().openRawResource(R.raw.asvnkeystore);
                // key store password
                try {
                    keyStore.load(in, "123465".toCharArray());
                } finally {
                    in.close();
                }
                sslContext.init(null, new TrustManager[]{new PinnedTrustManager(keyStore)}, null);
            } else {
                sslContext.init(null, new TrustManager[]{new PinnedTrustManager(null)}, null);
            }
            return sslContext;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        // Built lazily on the first socket request and reused for every later one.
        if (null == sslContext) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        // Layered use: wraps a socket that is already connected, for example a tunnel through a
        // proxy, and checks the host before returning it.
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(plainSocket,
                host, port, autoClose);
        verifyHost(host, sslSocket);
        return sslSocket;
    }

    /** Checks that the peer certificate matches the host, closing the socket if it does not. */
    private static void verifyHost(String host, SSLSocket sslSocket) throws IOException {
        try {
            new BrowserCompatHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            // Closing before rethrowing means a socket that failed the host check is never
            // returned open.
            sslSocket.close();
            throw e;
        }
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // A connect timeout of 0 means waiting indefinitely, as for java.net.Socket.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout =  HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

        // A socket supplied by the caller must already be an SSLSocket; otherwise a fresh,
        // unconnected one is made from the context.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binds only when a local address or a positive port is requested; with an address and a
        // negative port, the port becomes 0, meaning any free port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0)
                localPort = 0; // indicates "any"

            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslsock.bind(isa);
        }
        sslsock.connect(remoteAddress, connTimeout);
        // The host check runs after connect and before the read timeout is set, so that timeout
        // applies to reads on the returned socket.
        verifyHost(host, sslsock);
        sslsock.setSoTimeout(soTimeout);
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        // Every socket from this factory is a TLS socket, so any socket is reported as secure.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // All instances compare equal regardless of their context, and hashCode matches this by
        // using the class's hash.
        return ((obj != null) && obj.getClass().equals(SslSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return SslSocketFactory.class.hashCode();
    }
}
