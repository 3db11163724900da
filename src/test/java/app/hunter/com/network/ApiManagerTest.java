/*
 * Checks how RequestManager.serverUrl redirects URLs according to the store.server system
 * property. It also makes one signed request through ApiManager to StandInServer and waits for
 * either listener to fire.
 */
package app.hunter.com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hunter.com.StandInServer;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.OnOff;

import com.volley.Response;
import com.volley.VolleyError;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

	/**
	 * System properties are JVM-wide, so clearing this after each test keeps later tests from
	 * being redirected.
	 */
	@After
	public void tearDown() {
		System.clearProperty("store.server");
	}

	@Test
	public void settingMapsEveryHostOntoTheServerAndLeavesItAloneWhenUnset() {
		String url = "https://api.store.example/content/hot?page=2";
		System.clearProperty("store.server");
		assertEquals(url, RequestManager.serverUrl(url));
		System.setProperty("store.server", "http://127.0.0.1:9/");
		// With the property set, the scheme is dropped and host, path and query are appended to
		// the base, so the hot-list URL becomes the base followed by
		// "api.store.example/content/hot?page=2".
		assertEquals("http://127.0.0.1:9/api.store.example/content/hot?page=2", RequestManager.serverUrl(url));
		assertEquals("http://127.0.0.1:9/accounts.example/user/detail",
				RequestManager.serverUrl("http://accounts.example/user/detail"));
		// A URL that already starts with the server base is returned unchanged, not prefixed
		// twice.
		assertEquals("http://127.0.0.1:9/files/a.png", RequestManager.serverUrl("http://127.0.0.1:9/files/a.png"));
	}

	@Test
	public void signedServerMessageRequestIsAcceptedAndParsed() throws Exception {
		StandInServer.start();
		// Anonymous listeners may only capture final locals, so one-element arrays carry out
		// whichever result arrives.
		final JSONObject[] answer = new JSONObject[1];
		final VolleyError[] failure = new VolleyError[1];
		ApiManager.getInstance().getServerMessage("t", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				answer[0] = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				failure[0] = error;
			}
		});
		// The wait ends on either callback, so an error stops it as well as an answer.
		assertTrue(StandInServer.await(() -> answer[0] != null || failure[0] != null));
		// Checking the failure first makes an error show up as itself rather than as a null answer
		// below.
		assertEquals(null, failure[0]);
		// The server answers status false unless api_signature is md5(client + secret).
		assertTrue(answer[0].toString(), answer[0].getBoolean("status"));
		// The same parseOnOff as in JsonUtilTest reads the switches from the live answer.
		OnOff onOff = JsonUtil.parseOnOff(answer[0]);
		assertEquals(1, onOff.getApp());
		assertEquals(0, onOff.getComic());
	}
}
