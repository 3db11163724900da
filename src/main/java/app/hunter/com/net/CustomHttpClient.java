/*
 * Apache DefaultHttpClient that builds its own connection manager: http goes to port 80 with the
 * plain socket factory and https to port 443 with an SslSocketFactory made from the Context. The
 * context field is assigned after super(params). That order works because the client asks for its
 * connection manager only when it is first needed, not during construction.
 */
package app.hunter.com.net;

import android.content.Context;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * DefaultHttpClient whose https connections go through SslSocketFactory, which trusts the app's
 * bundled keystore; plain http uses the default socket factory.
 */
public class CustomHttpClient extends DefaultHttpClient {
    private final Context context;

    public CustomHttpClient(HttpParams params, Context context) {
        super(params);
        this.context = context;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new SslSocketFactory(context), 443));
        // SingleClientConnManager holds one connection, so this client serves one request at a
        // time.
        return new SingleClientConnManager(getParams(), registry);
    }
}
