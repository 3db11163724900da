/*
 * Checks the session file at StorageUtils.SYS_CONFIG_FILE through SessionManager. Default data is
 * written and read back through its encryption, a rewrite of one setting keeps the rest, and text
 * that does not decrypt reads as null.
 */
package app.hunter.com.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hunter.com.model.DataInfo;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	@Test
	public void sessionFileRoundTripsThroughItsEncryption() throws Exception {
		// Both tests call createRootDir before anything writes the file, so its folder exists.
		SessionManager.createRootDir();
		SessionManager.writeDefaultData();
		DataInfo info = SessionManager.loadDataInfo();
		assertEquals("168550e975e446ffa0f7fd25aae9b6270527210ba", info.getToken());
		assertEquals("2014", info.getExp());
		assertEquals(254, info.getGameid());
		assertEquals(3, info.getLogin_type());

		// The settings screen rewrites the language this way.
		JSONObject settings = new JSONObject(SessionManager.loadDataString());
		// Null is passed for the first three values, yet the token comes back unchanged, as the
		// last assertion checks.
		SessionManager.saveData(JsonUtil.updateJsonParams(settings.toString(), null, null, null,
				settings.getBoolean("loadimage"), settings.getBoolean("lock"), "en"));
		info = SessionManager.loadDataInfo();
		assertEquals("en", info.getLang());
		assertEquals("168550e975e446ffa0f7fd25aae9b6270527210ba", info.getToken());
	}

	@Test
	public void aDamagedSessionFileReadsAsNone() throws Exception {
		SessionManager.createRootDir();
		// Plain text stands where cipher text is expected, and loadDataInfo answers with null
		// rather than throwing.
		FileWriter out = new FileWriter(new File(StorageUtils.SYS_CONFIG_FILE));
		out.write("not the cipher text");
		out.close();
		assertNull(SessionManager.loadDataInfo());
	}
}
