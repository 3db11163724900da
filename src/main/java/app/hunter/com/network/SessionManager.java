/*
 * Volley HttpClientStack subclass whose only change is onPrepareRequest. That hook runs before
 * each request executes and swaps the request's URI for the one RequestManager.serverUrl returns.
 */
package app.hunter.com.network;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

import com.android.volley.toolbox.HttpClientStack;

/**
 * Volley HttpStack that runs every request of the queue on one Apache HttpClient (SslHttpStack), so
 * the connections and cookies of the session are shared. The request URL goes through
 * RequestManager.serverUrl first.
 */
public class SessionManager extends HttpClientStack {

	public SessionManager(HttpClient client) {
		super(client);
	}

	@Override
	protected void onPrepareRequest(HttpUriRequest request) throws IOException {
		String url = request.getURI().toString();
		String target = RequestManager.serverUrl(url);
		// The URI is replaced only when the mapped URL differs, so unchanged requests keep their
		// original URI. The cast requires every request to be an HttpRequestBase.
		if (!target.equals(url)) {
			((HttpRequestBase) request).setURI(URI.create(target));
		}
	}
}
