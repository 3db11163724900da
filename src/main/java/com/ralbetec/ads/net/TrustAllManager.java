/*
 * Installs process-wide HttpsURLConnection defaults: a hostname verifier and an SSL socket factory
 * whose only trust manager is this class. Each certificate check is forwarded to the platform's
 * default trust manager, and each hostname check goes to the verifier captured at class load. The
 * decisions therefore stay with the platform while the installed objects change. AdsJsonRequest2
 * calls installTrustAll from each constructor, so this runs once per request.
 */
package com.ralbetec.ads.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

	private static TrustManager[] trustManagers;

	private static final X509Certificate[] noCertificates = new X509Certificate[0];

	// Captured before this class replaces the default verifier
	private static final HostnameVerifier systemHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final void checkClientTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException {
		systemTrustManager().checkClientTrusted(x509Certificates, s);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException {
		systemTrustManager().checkServerTrusted(x509Certificates, s);
	}

	// Certificate checks go to the platform's default trust store
	private static X509TrustManager systemTrustManager() throws CertificateException {
		try {
			// A new factory is built on every check; initializing it with a null KeyStore loads
			// the default store, and the first X509TrustManager it offers is used.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup errors are wrapped so that callers only ever see a CertificateException, which
			// rejects the chain.
			throw new CertificateException(e);
		}
		throw new CertificateException("No system X509TrustManager");
	}

	private static boolean allowAllHosts() {
		return true;
	}

	private static boolean allowAllCerts() {
		return true;
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Advertises no accepted issuers by returning a shared empty array.
		return noCertificates;
	}

	public static void installTrustAll() {
		// Each call installs a new wrapper, and every wrapper delegates to the verifier captured
		// at class load.
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public final boolean verify(String hostname, SSLSession session) {
				return systemHostnameVerifier.verify(hostname, session);
			}
		});

		// The single trust-manager array is created on the first call and reused by later calls.
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllManager() };
		}

		// On either exception the stack trace is printed and sc stays null, so getSocketFactory
		// below then throws NullPointerException.
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new java.security.SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		// Replaces the default socket factory for every HttpsURLConnection opened afterwards in
		// the process.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

}
