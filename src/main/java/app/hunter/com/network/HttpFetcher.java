/*
 * Runs a GET outside Volley on an AsyncTask, using Apache HttpClient with a TLS socket factory. It
 * then parses the body into a JSONObject and passes it to a Volley-style listener with the stored
 * tag. fetch starts the task. fetchBody runs on the worker and returns the raw body, or an empty
 * string on any failure, and handleResponse runs on the UI thread. createHttpClient builds a
 * standalone client with thread-safe connection management and the same TLS factory.
 */
package app.hunter.com.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpFetcher {

	private com.volley.Response.Listener listener;
	private ApiKeyProvider signer = null;
	private String url;
	private String tag;

	/**
	 * The ex argument is both the switch for signing, which only "2" turns on, and the tag passed
	 * back to the listener.
	 */
	public HttpFetcher(String url, com.volley.Response.Listener<JSONObject> listener, com.volley.Response.ErrorListener errorListener, String ex) {

		this.listener = listener;
		Log.i("request", "ex:" + ex);
		if (ex.equals("2"))
			signer = new ApiKeyProvider(2);
		this.url = url;
		this.tag = ex;
	}

	/**
	 * Each call starts a new AsyncTask, so calling fetch twice sends two requests.
	 */
	public void fetch() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				return fetchBody();
			}

			@Override
			protected void onPostExecute(String data) {
				handleResponse(data);
			};

			// A body that fails to parse, including the empty string returned after a network
			// failure, produces {"status":false}. The listener then gets an object whose status
			// field it has to check.
			private void handleResponse(String body) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(body.toString());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						jsonObject.put("status", false);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				System.out.println(body);
				if (listener != null) {
					listener.onResponse(jsonObject, tag);
				}
			}
		}.execute();
	}

	private String fetchBody() {
		String responseBody = "";
		try {
			// The URL is passed through RequestManager.serverUrl before the URI is built.
			HttpGet request = new HttpGet(new URI(RequestManager.serverUrl(url)));
			if (signer != null)
				request.addHeader("X-RALBETEC-KEY", signer.getKey());
			// Content-Type goes on every request here, signed or not.
			request.addHeader("Content-Type", "application/json");

			// The trust store starts empty and only serves the SSLSocketFactory constructor,
			// because sockets are produced by TlsSocketFactory's own SSLContext.
			KeyStore trustStore = KeyStore.getInstance("BKS");
			trustStore.load(null, "".toCharArray());

			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", sf, 443));
			// for a stand-in server on plain http (RequestManager.serverUrl)
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// A new single-connection manager and client are built for every fetch, so no
			// connection is reused between calls.
			ClientConnectionManager ccm = new SingleClientConnManager(request.getParams(), registry);
			HttpClient httpClient = new DefaultHttpClient(ccm, request.getParams());

			HttpResponse response = httpClient.execute(request);

			System.out.println("\nSending 'GET' request to URL : " + url);
			System.out.println("Response Code : " + response.getStatusLine().getStatusCode());
			// The status code is only printed, so a non-success body is still returned and parsed.
			// Lines are joined without separators, and the reader uses the platform default
			// charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			StringBuffer result = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			responseBody = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}

	/**
	 * Unlike fetchBody, this uses the default keystore type, HTTP/1.1 and a UTF-8 content charset.
	 * Its ThreadSafeClientConnManager lets one client be shared across threads. If any setup step
	 * fails, a plain DefaultHttpClient is returned instead.
	 */
	public HttpClient createHttpClient()
	{
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch(Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}
	/**
	 * Sends both ways of creating a socket through a TLS SSLContext instead of the one the
	 * superclass builds from the trust store.
	 */
	public class TlsSocketFactory extends SSLSocketFactory {

		/**
		 * Field initialisers run before the constructor body, so sslContext exists when init is
		 * called. A NoSuchAlgorithmException from getInstance is covered by the constructor's
		 * throws clause.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// null trust managers fall back to the platform's default certificate validation
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already connected socket to the given host and port.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
