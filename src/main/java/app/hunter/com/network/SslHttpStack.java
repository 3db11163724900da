/*
 * DefaultHttpClient subclass that stores a keystore stream, its password and an https port, and
 * builds its connection manager from them. createClientConnectionManager registers an http scheme
 * and an https scheme. The https socket factory gets a TLS context whose only trust manager is a
 * PinnedTrustManager over the loaded BKS keystore. Any failure while loading or setting up becomes
 * an IllegalStateException.
 */
package app.hunter.com.network;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import app.hunter.com.net.PinnedTrustManager;
import app.hunter.com.net.SslSocketFactory;

/**
 * Apache HttpClient for the Volley queue: plain http on port 80, and https on the given port
 * trusting the certificates of the given BKS keystore. The keystore is read when the client makes its
 * connection manager, that is on the first request.
 */
public class SslHttpStack extends DefaultHttpClient {

	/**
	 * Consumed and closed by createSslContext, so the keystore can be loaded from it only once.
	 */
	private InputStream keystore;
	private String password;
	private int httpsPort;

	public SslHttpStack(InputStream keystore, String password, int httpsPort) {
		this.keystore = keystore;
		this.password = password;
		this.httpsPort = httpsPort;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			registry.register(new Scheme("https", new SslSocketFactory(createSslContext()), httpsPort));
		} catch (Exception e) {
			// Wraps the checked exceptions of keystore loading and TLS setup, since the overridden
			// method cannot declare them.
			throw new IllegalStateException(e);
		}
		// Volley runs several network threads on this one client.
		return new ThreadSafeClientConnManager(getParams(), registry);
	}

	private SSLContext createSslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("BKS");
		try {
			keyStore.load(keystore, password.toCharArray());
		} finally {
			// Closed even when loading throws, for example on a wrong password, so the stream
			// never stays open.
			keystore.close();
		}
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers and a null random source leave those parts to the provider's defaults;
		// only the trust side is customised.
		sslContext.init(null, new TrustManager[]{new PinnedTrustManager(keyStore)}, null);
		return sslContext;
	}
}
