/*
 * Checks JsonUtil's parsing against JSON written in the server's shape. The fixtures are built by
 * string joins with single quotes, which org.json's lenient parser accepts. detail wraps a fixed
 * content record around optional leading fields and a list of comments, so each test varies only
 * those parts. A third test feeds parseOnOff a store configuration that arrives as a string inside
 * the data object.
 */
package app.hunter.com.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.OnOff;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	private static String comment(String user, int rate) {
		return "{'content':'nice','rate':" + rate + ",'time':'1700000000','username':'" + user + "'}";
	}

	/**
	 * extra is spliced in at the front of the data object, so a non-empty value must end with a
	 * comma, as "'is_game':1,'user_played':'5',"; an empty one leaves the fields out.
	 */
	private static JSONObject detail(String extra, String comments) throws Exception {
		return new JSONObject("{'status':true,'data':{" + extra
				+ "'application_id':'sky-hopper','application_type':'game','title':'Sky Hopper','author':'Cloud Works',"
				+ "'developer_id':7,'identifier_bundle':'com.example.skyhopper','description':'Fly.','total_view':120,"
				+ "'total_comment':4,'price':0,'price_2':0,'total_rate':2,'avatar':'http://img/a.png','sum_rate':9,"
				+ "'tags':'arcade','appstorevn_id':88,'permission':'INTERNET','video_link':'','root_link':'',"
				+ "'images':[{'path_save':'http://img/s1.png'}],'comments':[" + comments + "],"
				+ "'versions':[{'name':'1.0','change_log':'first','price':0,'price_2':0,'id':10,'size':1000},"
				+ "{'name':'1.1','change_log':'fixes','price':0,'price_2':0,'id':11,'size':1100}],"
				+ "'version':{'name':'1.1','id':'11','change_log':'fixes','published':'2016-05-01','update_free':1,'size':1.1},"
				+ "'related_applications':[{'application_id':'write-fast','title':'Write Fast','avatar':'a','author':'b'}],"
				+ "'giftbox':0,'giftcode_id':'','giftbox_days_to_get':0}}");
	}

	@Test
	public void contentDetailIsParsedFromTheServersShape() throws Exception {
		ContentItemInfo item = JsonUtil.parseContentDetail(detail("'is_game':1,'user_played':'5',",
				comment("a", 5) + "," + comment("b", 4) + "," + comment("c", 3) + "," + comment("d", 2)));
		assertEquals("Sky Hopper", item.getTitle());
		assertEquals("com.example.skyhopper", item.getPackageName());
		assertEquals(11, item.getVersionId());
		// 4.5 matches the fixture's sum_rate 9 over total_rate 2.
		assertEquals(4.5f, item.getRating(), 0.001f);
		assertEquals(1, item.getIs_game());
		assertEquals("5", item.getUser_played());
		// versions newest first; with three or more comments only the last three, newest first
		assertEquals("1.1", item.getVersions().get(0).getName());
		// Comments a, b, c, d go in; a is dropped and the rest come back as d, c, b.
		assertEquals(3, item.getComments().size());
		assertEquals("d", item.getComments().get(0).getUsername());
		assertEquals("b", item.getComments().get(2).getUsername());
	}

	@Test
	public void optionalFieldsMissingGiveDefaultsAndAFailedStatusGivesNothing() throws Exception {
		// With only two comments none is dropped and the input order is kept, so "a" stays first.
		ContentItemInfo item = JsonUtil.parseContentDetail(detail("", comment("a", 5) + "," + comment("b", 4)));
		// A missing is_game reads as -1 and a missing user_played as an empty string.
		assertEquals(-1, item.getIs_game());
		assertEquals("", item.getUser_played());
		assertEquals("a", item.getComments().get(0).getUsername());
		// A false status yields null even though the object has no data at all.
		assertNull(JsonUtil.parseContentDetail(new JSONObject("{'status':false,'message':'no such item'}")));
	}

	@Test
	public void storeSwitchesComeFromTheEmbeddedConfigString() throws Exception {
		// store_config is a JSON string inside data, not an object, so parseOnOff must parse it a
		// second time; building it with put keeps real double quotes.
		OnOff onOff = JsonUtil.parseOnOff(new JSONObject().put("data", new JSONObject().put("store_config",
				"{\"app_store\":1,\"comic_store\":0,\"ebook_store\":1,\"film_store\":1,\"ringtone_store\":0}")));
		assertEquals(0, onOff.getComic());
		assertEquals(0, onOff.getRingtone());
		assertEquals(1, onOff.getFilm());
	}
}
