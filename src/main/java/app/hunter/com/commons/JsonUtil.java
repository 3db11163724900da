/*
 * Turns JSON responses from the store backend, Facebook and the YouTube playlist endpoints into
 * model objects, and builds small JSON strings for login, registration and lock-state parameters.
 * Most parsers first read a boolean "status" and then a "data" node. On a JSONException they print
 * the stack trace and return what they have built so far, null or an empty object; each method
 * differs, so check the one you call. getStringOrEmpty and getIntOrDefault are the shared lenient
 * readers, giving "" or -1 for missing or unusable keys. Some methods also touch application-wide
 * state: error toasts, the promoteTypeSizes map and its cache, and the stored update-info string
 * that countUpdatableApps reads and syncInstalledApps rewrites.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.AppVnApplication.BannerGroup;
import app.hunter.com.AppVnApplication.ToastType;
import app.hunter.com.model.ApplicationInfo;
import app.hunter.com.model.BannerExtraInfo;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.CollectionItem;
import app.hunter.com.model.CollectionUnit;
import app.hunter.com.model.CommentItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.ContentItemInfo.RelatedItem;
import app.hunter.com.model.ContentItemInfo.Version;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.FBFeedItem;
import app.hunter.com.model.FBFeedItem.FBComments;
import app.hunter.com.model.FBFeedItem.FBLikes;
import app.hunter.com.model.FBFeedItem.FBUser;
import app.hunter.com.model.MessageItem;
import app.hunter.com.model.NewsFeed;
import app.hunter.com.model.NoticeDownload;
import app.hunter.com.model.OnOff;
import app.hunter.com.model.PromoteCollectionItem;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.model.UserInfo;
import app.hunter.com.model.YoutubePlaylistInfo;
import app.hunter.com.model.YoutubePlaylistItem;
import app.hunter.com.wallpapers.model.DownloadItem;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Tag for the Log calls in several parsers below; the other log lines use their own literal
	 * tags.
	 */
	private static String logTag = "JsonUtil";
	/**
	 * Builds feed entries from the "data" array, one per element, reading link id, owner comment,
	 * like info, comment count and creation time. It returns null when "data" is missing, because
	 * the list is created only after that read succeeds. It returns an empty list for an empty
	 * array. If an element fails, it returns the entries parsed before that element.
	 */
	public static List<FBFeedItem> parseFbFeed(JSONObject jsonObject) {
		List<FBFeedItem> fbFeedItems = null;
		JSONArray feedArray;
		try {
			feedArray = jsonObject.getJSONArray("data");
			fbFeedItems = new ArrayList<FBFeedItem>();
			if (feedArray.length()>0) {
				
				for (int i=0; i<feedArray.length(); i++) {
					JSONObject data = feedArray.getJSONObject(i);
					FBFeedItem fbFeedItem = new FBFeedItem();
					
					// Each element must carry link_id, owner_comment, like_info and comment_info,
					// and created_time as an int; the strict getters throw if any is missing and
					// end the loop.
					fbFeedItem.setId(data.getString("link_id"));
					fbFeedItem.setMessage(data.getString("owner_comment"));
					
					JSONObject jsInfo = data.getJSONObject("like_info");
					
					fbFeedItem.setLikeCount(jsInfo.getInt("like_count"));
					fbFeedItem.setCanLike(jsInfo.getBoolean("can_like"));
					fbFeedItem.setUserLike(jsInfo.getBoolean("user_likes"));
					
					JSONObject commentInfo = data.getJSONObject("comment_info");
					fbFeedItem.setCommentCount(commentInfo.getInt("comment_count"));
					
					fbFeedItem.created = data.getInt("created_time");
					// Every parsed entry is marked as a YouTube link whatever its message says;
					// nothing in the element is checked for this.
					fbFeedItem.isYouTubeLink = true;
					
					// A message containing the marker "[sNews]" gets order 1 and any other message
					// gets order 2. For example, "[sNews] weekly picks" gives 1 and "weekly picks"
					// gives 2.
					if (fbFeedItem.getMessage().contains("[sNews]"))
						fbFeedItem.setOrder(1);
					else
						fbFeedItem.setOrder(2);
					
					fbFeedItems.add(fbFeedItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fbFeedItems;
	}
	
	/**
	 * Always returns a non-null UserInfo. On success it is filled from "data". When status is
	 * false only error is set, from "message". On a parse failure error is "Json exception", and
	 * when response is null it is "Json is null".
	 */
	public static UserInfo parseUserInfo(JSONObject response) {
		JSONObject jsonObject;
		UserInfo info = new UserInfo();
		if (response != null) {
			try {
				// A missing "status" throws here and is handled by the catch below, like any other
				// malformed response.
				if (response.getBoolean("status")) {
					jsonObject = response.getJSONObject("data");
					info = new UserInfo();
					info.setAvatarUrl(jsonObject.getString("avatar"));
					info.setBirthday(jsonObject.getString("birthday"));
					info.setFullName(jsonObject.getString("fullname"));
					info.setUserName(jsonObject.getString("username"));
					info.setGender(jsonObject.getString("gender"));
					info.setEmail(jsonObject.getString("email"));
					info.userId = jsonObject.getInt("user_id");
					info.status = jsonObject.getString("status");
					info.force_update = jsonObject.getInt("force_update");
					
					// The JSON key blue_tym feeds setGreenTym, while purple_tym and yellow_tym go
					// to the setters with the same colour names.
					info.setGreenTym(jsonObject.getInt("blue_tym"));
					info.setPurpleTym(jsonObject.getInt("purple_tym"));
					info.setYellowTym(jsonObject.getInt("yellow_tym"));
					
				}
				else {
					info = new UserInfo();
					info.error = response.getString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A fresh instance replaces the partly filled one, so fields read before the
				// failing key are not returned alongside the error text.
				info	= new UserInfo();
				Log.i("", "JsonException:"+response.toString());
				info.error = "Json exception";
			}
			
		} else {
			info.error = "Json is null";
		}
		return info;
	}
	
	/**
	 * Reads comments.data and returns one comment per element with id, text, time, avatar URL and
	 * sender name. The list is sorted by CommentTimeComparator only when at least one element was
	 * read. A null response or a parse failure returns the list as it stands, which may be empty.
	 */
	public static ArrayList<FBComments> parseFbComments(JSONObject response) {
		ArrayList<FBComments> comments = new ArrayList<FBComments>();
		if (response != null) {
			try {
				JSONArray responseArray = response.getJSONObject("comments").getJSONArray("data");
				
				if (responseArray.length()>0) {
					
					// The pattern expects values such as 2014-05-01T10:00:00+0000, where Z in
					// SimpleDateFormat accepts a numeric offset like +0000. One formatter is
					// created per call and reused for every comment in the loop.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
					
					for (int i=0; i<responseArray.length(); i++) {
						JSONObject comment = responseArray.getJSONObject(i);
						JSONObject from = comment.getJSONObject("from");
						
						FBComments FBComments = new FBComments();
						FBComments.setId(comment.getString("id"));
						FBComments.setContent(comment.getString("message"));
						// SessionManager.parseToUnixSeconds converts the formatted created_time
						// into the stored time value, using the formatter above.
						FBComments.setTime(
								SessionManager.parseToUnixSeconds(
										sdf, comment.getString("created_time")));
						// The avatar is a square profile-picture URL built from the sender's id in
						// "from"; no request is made here.
						FBComments.setAvatar(String.format("http://graph.facebook.com/%s/picture?type=square", from.getString("id")));
						FBComments.setName(from.getString("name"));
						comments.add(FBComments);
					}
					
					// The sort is skipped if the loop throws, so a partly parsed result comes back
					// in response order.
					Collections.sort(comments, new CommentTimeComparator());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			Log.i("parseCommentsNewsFeed", "FB get comments null");
			
		return comments;
	}
	
	/**
	 * Expects "data" to hold three named result sets in a fixed order: like_count at index 0,
	 * like_data at index 1 and user_data at index 2. It returns null for a null response or a
	 * missing "data" array. Otherwise it returns an FBLikes that may be partly filled if a later
	 * step throws.
	 */
	public static FBLikes parseFbLikes(JSONObject response) {
		FBLikes likesResponse = null;
		
		if (response != null) {
			try {
				JSONArray data = response.getJSONArray("data");
				
				likesResponse = new FBLikes();
				JSONObject likeCount = data.getJSONObject(0);
				
				// The name check guards against a reordered array: if index 0 is not like_count,
				// the count and user-like flag are simply left unset.
				if (likeCount.getString("name").equalsIgnoreCase("like_count")) {
					JSONObject likes = likeCount.getJSONArray("fql_result_set").getJSONObject(0).getJSONObject("like_info");
					likesResponse.setLikeCount(likes.getInt("like_count"));
					likesResponse.setUserLikes(likes.getBoolean("user_likes"));
				}
				
				// The like_data rows give only user ids; names and pictures come from user_data
				// below and are matched to these ids by position.
				JSONObject likeData = data.getJSONObject(1);
				List<FBUser> likePersons = new ArrayList<FBUser>();
				if (likeData.getString("name").equalsIgnoreCase("like_data")) {
					JSONArray resultSets = likeData.getJSONArray("fql_result_set");
					for (int i=0; i<resultSets.length(); i++) {
						JSONObject resultSet = resultSets.getJSONObject(i);
						FBUser likePerson = new FBUser();
						likePerson.setId(resultSet.getString("user_id"));
						likePersons.add(likePerson);
					}
				}
				
				JSONObject personsInfo = data.getJSONObject(2);
				if (personsInfo.getString("name").equalsIgnoreCase("user_data")) {
					JSONArray resultSets = personsInfo.getJSONArray("fql_result_set");
					for (int i=0; i<resultSets.length(); i++) {
						JSONObject resultSet = resultSets.getJSONObject(i);
						// Row i of user_data fills the i-th liker collected from like_data.
						// user_data must therefore have no more rows than like_data, since
						// likePersons.get(i) throws IndexOutOfBoundsException for an index that is
						// out of range.
						likePersons.get(i).setName(resultSet.getString("name"));
						likePersons.get(i).setPic(resultSet.getString("pic"));
					}
				}
				// This line is reached only when all three sections parse; after an earlier
				// exception the returned object has no persons list attached.
				likesResponse.setLikesPersons(likePersons);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			Log.i("parseLikesNFResponse", "Error: JSON is NULL");
		
		return likesResponse;
	}
	
	// get comment
	public static ArrayList<CommentItem> parseComments(JSONObject jsObject) {
		// Returns an empty list for a null object or a false status. Otherwise each "data" element
		// becomes a CommentItem with its replies. Optional fields use the lenient readers, so a
		// missing content or time becomes "" and a missing rate becomes -1.
		Log.i(logTag, "parseCommentsJSONRespone-json="+jsObject);
		ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
		
		
		if (jsObject != null) {
			try {
				if (jsObject.getBoolean("status")) {
					ArrayList<CommentItem> reply_comments = null;
					
					JSONArray dataArray = jsObject.getJSONArray("data");
					
					for (int i=0; i<dataArray.length(); i++) {
						JSONObject jsObj = dataArray.getJSONObject(i);
						CommentItem item = new CommentItem();
						
						item.setContent(JsonUtil.getStringOrEmpty(jsObj, "content"));
						item.setRate(JsonUtil.getIntOrDefault(jsObj, "rate"));
						item.setTime(JsonUtil.getStringOrEmpty(jsObj, "time"));
						item.setUsername(JsonUtil.getStringOrEmpty(jsObj, "username"));
						// A new reply list is made for each comment, so replies never leak from
						// one comment into the next.
						reply_comments = new ArrayList<CommentItem>();
						
						if (jsObj.has("reply_comments")) {
							JSONArray arr = jsObj.getJSONArray("reply_comments");
							for (int j=0; j<arr.length(); j++) {
								String un = getStringOrEmpty(arr.getJSONObject(j), "username");
								String cont = getStringOrEmpty(arr.getJSONObject(j), "content");
								String tim = getStringOrEmpty(arr.getJSONObject(j), "time");
								// Replies are flattened into plain CommentItems with rate 0 and no
								// nested replies of their own.
								reply_comments.add(new CommentItem(0f, un, tim, cont, null));
								
							}
							
						} else
							item.setReplyComments(null);
						
						// After the if/else above, every item ends up with a non-null reply list,
						// which is empty when the element has no reply_comments key.
						item.setReplyComments(reply_comments);
						comments.add(item);
						
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// On a JSON failure the user sees an error toast and the caller still gets the
				// comments parsed before the failure.
				AppVnApplication.showToast("Get comments error - Json execption", ToastType.ERROR);
			}
		}
		Log.i(logTag, "comment-size "+comments.size());
		return comments;
	}
	
	/**
	 * Returns "" when the key is absent or getString fails. org.json's getString turns non-string
	 * values into text, so a number 5 comes back as "5" and a JSON null as the text "null".
	 * Callers below compare against "null" for that reason.
	 */
	public static String getStringOrEmpty(JSONObject jso, String name) {
		if (jso.has(name))
			try {
				return jso.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";
	}
	
	/**
	 * Returns the value only when its text form is a whole number, and -1 otherwise. A missing
	 * key, "abc" and 12.5 all give -1. A stored value of -1 therefore cannot be told apart from a
	 * missing one.
	 */
	public static int getIntOrDefault(JSONObject jso, String name) {
		if (jso.has(name)) {
			try {
				// The parse result is discarded; the call only checks that the text is an integer.
				// A JSON number 12.5 fails here, although getInt alone would truncate it to 12.
				Integer.valueOf(Integer.parseInt(jso.getString(name)));
				return jso.getInt(name);
			} catch (org.json.JSONException e) {
				Log.w("Json", "JsonException: getInt"+name);
			} catch (NumberFormatException e) {
				Log.w("Json", "NumberFormatException:"+name);
			}
		}
		return -1;
	}
	
	/**
	 * Parses the "items" array into ContentItemInfo objects and marks each one installed or not on
	 * this device. It returns null when status is false or a required key fails before the list
	 * exists. When an item later in the array fails, it returns the items parsed before it.
	 */
	public static List<ContentItemInfo> parseTopApps (Context context, JSONObject jsObject) {
		List<ContentItemInfo> listContentGet = null;
		ContentItemInfo contentItem;

		try {
			if (jsObject.getBoolean("status") == false) {
				if (jsObject.has("error_code")) {
					Log.i("getTopError", jsObject.toString());
					int errorCode	= jsObject.getInt("error_code");
					// Error codes 0 and 1 are silent. Any other code shows the server's message as
					// an error toast, but only when a message is present.
					if (errorCode != 1 && errorCode != 0) {
						if (jsObject.has("message")) {
							String message = jsObject.getString("message");
							AppVnApplication.showToast(message, ToastType.ERROR);
						}
					}
				}
			} else {
				JSONArray jsArray = jsObject.getJSONArray("items");
				listContentGet = new ArrayList<ContentItemInfo>();
				if (jsArray.length() > 0) {
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject j = jsArray.getJSONObject(i);
						contentItem = new ContentItemInfo();
						
						contentItem.setVersion(getStringOrEmpty(j, "version"));
						contentItem.setAuthor(getStringOrEmpty(j, "vendor"));
						contentItem.setTitle(getStringOrEmpty(j, "name"));
						contentItem.setApplicationId(getStringOrEmpty(j, "application_slug"));
						contentItem.setSumRate(getIntOrDefault(j, "vote_score"));
						contentItem.setAvatar(getStringOrEmpty(j, "image"));
						
						// Size is stored as a number when it parses as an integer. Otherwise the
						// raw text is kept, for example a value of 12.5, which getIntOrDefault
						// rejects. When the key is missing neither setter runs.
						int size = getIntOrDefault(j, "size");
						if (size != -1)
							contentItem.setSize(size);
						else if (j.has("size"))
							contentItem.setSizeInString(j.getString("size"));
						
						// The package name comes from bundle_id, falling back to package. An
						// element with neither is skipped, so the result can be shorter than the
						// array.
						String bundleId = getStringOrEmpty(j, "bundle_id");
						
						if (TextUtils.isEmpty(bundleId)) {
							bundleId	= getStringOrEmpty(j, "package");
							if (TextUtils.isEmpty(bundleId))
								continue;
						}
						
						contentItem.setPackageName(bundleId);
						contentItem.setTotalRate(getIntOrDefault(j, "vote"));
						
						// Unlike the lenient read above, getInt throws when vote is missing or not
						// numeric, which ends the whole loop.
						int total_rate = j.getInt("vote");
						// rating stays 0 when vote is 0 or negative, so there is no division by
						// zero.
						float rating = 0;
						if (total_rate > 0)
							rating = j.getInt("vote_score") / total_rate;
						
						contentItem.setRating(rating);
						
						if (j.has("price"))
							contentItem.setPrice(j.getInt("price"));
						
						if (j.has("price_2"))
							contentItem.setPrice2(j.getInt("price_2"));
						
						contentItem.setDescription(j.getString("short_desc"));
						
						// When both keys are present, is_bought is read second and wins over
						// bought.
						if (j.has("bought"))
							contentItem.setBought(j.getInt("bought"));
						if (j.has("is_bought"))
							contentItem.setBought(j.getInt("is_bought"));
						if (j.has("has_promotion"))
							contentItem.setHasPromotion(j.getInt("has_promotion"));
						
						// A value of 0 clears the attached-application slug. Any other value, or a
						// missing key, leaves the slug as the item already holds it.
						if (j.has("install_attach_application"))
							if (j.getInt("install_attach_application") == 0)
								contentItem.setAttachApplicationSlug("");
						
						
						// AppUtil.isPackageInstalled checks the device for the package chosen
						// above.
						if (AppUtil.isPackageInstalled(context, contentItem.getPackageName()))
							contentItem.setInstalled(true);
						else
							contentItem.setInstalled(false);
						
						listContentGet.add(contentItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listContentGet;
	}
	
	/**
	 * Works like parseTopApps but reads "data" with different key names, takes the package from
	 * identifier_bundle with bundle_id as fallback, and also reads user_played. price, price_2,
	 * total_rate, sum_rate and short_description are read with strict getters, so an element
	 * missing one of them stops the loop. The items parsed before it are kept.
	 */
	public static List<ContentItemInfo> parseTopContents (Context context, JSONObject jsObject) {
		List<ContentItemInfo> listContentGet = null;
		ContentItemInfo contentItem;

		try {
			if (jsObject.getBoolean("status") == false) {
				if (jsObject.has("error_code")) {
					Log.i("getTopError", jsObject.toString());
					int errorCode	= jsObject.getInt("error_code");
					if (errorCode != 1 && errorCode != 0) {
						if (jsObject.has("message")) {
							String message = jsObject.getString("message");
							AppVnApplication.showToast(message, ToastType.ERROR);
						}
					}
				}
			} else {
				JSONArray jsArray = jsObject.getJSONArray("data");
				listContentGet = new ArrayList<ContentItemInfo>();
				if (jsArray.length() > 0) {
					Log.i("TopConent", "raw size "+jsArray.length());
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject j = jsArray.getJSONObject(i);
						contentItem = new ContentItemInfo();
						
						contentItem.setRootLink(getStringOrEmpty(j, "root_link"));
						contentItem.setType(getStringOrEmpty(j, "type"));
						contentItem.setVersion(getStringOrEmpty(j, "version"));
						getStringOrEmpty(j, "id");
						contentItem.setChangeLog(getStringOrEmpty(j, "change_log"));
						contentItem.setAuthor(getStringOrEmpty(j, "author"));
						contentItem.setIsNew(getIntOrDefault(j, "is_new"));
						contentItem.setIsHot(getIntOrDefault(j, "is_hot"));
						getStringOrEmpty(j, "last_update");
						contentItem.setTitle(getStringOrEmpty(j, "title"));
						contentItem.setGiftbox(getIntOrDefault(j, "giftbox"));
						contentItem.setApplicationId(getStringOrEmpty(j, "application_id"));
						contentItem.setBought(getIntOrDefault(j, "bought"));
						contentItem.setIsUpdate(getIntOrDefault(j, "is_update"));
						contentItem.setTotalComments(getIntOrDefault(j, "total_comment"));
						contentItem.setDescription(getStringOrEmpty(j, "short_description"));
						
						// The single tags string is passed to both setTag and setTags.
						String mTag = getStringOrEmpty(j, "tags");
						contentItem.setTag(mTag);
						contentItem.setTags(mTag);
						
						contentItem.setSumRate(getIntOrDefault(j, "sum_rate"));
						contentItem.setVersionId(getIntOrDefault(j, "version_id"));
						contentItem.setAvatar(getStringOrEmpty(j, "avatar"));
						
						contentItem.setSize(getIntOrDefault(j, "size"));
						contentItem.setTime(getStringOrEmpty(j, "time_publish"));
						
						// An element with neither identifier_bundle nor bundle_id is skipped by
						// the continue below.
						String bundleId = getStringOrEmpty(j, "identifier_bundle");
						
						if (TextUtils.isEmpty(bundleId)) {
							bundleId	= getStringOrEmpty(j, "bundle_id");
							if (TextUtils.isEmpty(bundleId))
								continue;
						}
						
						contentItem.setPackageName(bundleId);
						
						contentItem.setTotalRate(getIntOrDefault(j, "total_rate"));
						getIntOrDefault(j, "developer_id");
						getIntOrDefault(j, "app_id");
						getStringOrEmpty(j, "compatible_device");
						getIntOrDefault(j, "total_download");
						
						if (j.has("install_attach_application")) 
							if (j.getInt("install_attach_application") == 0)
								contentItem.setAttachApplicationSlug("");
						
						// total_rate and sum_rate are read again strictly here, so a missing key
						// now throws even though getIntOrDefault above let it pass.
						int total_rate = j.getInt("total_rate");
						float rating = 0;
						if (total_rate > 0)
							rating = j.getInt("sum_rate") / total_rate;
						
						contentItem.setRating(rating);
						
						// These strict reads overwrite the lenient description set earlier and
						// require price and price_2 on every element.
						contentItem.setPrice(j.getInt("price"));
						contentItem.setPrice2(j.getInt("price_2"));
						contentItem.setDescription(j.getString("short_description"));
						
						if (j.has("bought"))
							contentItem.setBought(j.getInt("bought"));
						if (j.has("is_bought"))
							contentItem.setBought(j.getInt("is_bought"));
						if (j.has("has_promotion"))
							contentItem.setHasPromotion(j.getInt("has_promotion"));
						
						if (j.has("install_attach_application"))
							if (j.getInt("install_attach_application") == 0)
								contentItem.setAttachApplicationSlug("");
						String userPlayed = "";
						if (j.has("user_played"))
							userPlayed = j.getString("user_played");
						
						// user_played is "" when the key is absent, so the item always gets a
						// non-null value.
						contentItem.setUser_played(userPlayed);
						
						if (AppUtil.isPackageInstalled(context, contentItem.getPackageName()))
							contentItem.setInstalled(true);
						else
							contentItem.setInstalled(false);
						
						listContentGet.add(contentItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listContentGet;
	}
	
	/**
	 * Maps each "data" element to a PromoteItem with first/last flags for list display. It returns
	 * null only for a null argument, an empty list for an empty array, and the items parsed so far
	 * on a JSON failure.
	 */
	public static ArrayList<PromoteItem> parsePromotes (JSONObject jsObject) {
		ArrayList<PromoteItem> listPromotesGet = new ArrayList<PromoteItem>();
		PromoteItem promoteItem;
		
		if (jsObject == null)
			return null;
		
		try {
			JSONArray jsArray = jsObject.getJSONArray("data");
			if (jsArray.length() > 0) {
				Log.i("TopConent", "raw size "+jsArray.length());
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject j = jsArray.getJSONObject(i);
					promoteItem = new PromoteItem();
					
					// Index 0 is marked first. Because of the else, a one-element array is marked
					// last only by the check below. With length 1, the item ends up both first and
					// last; with length 3, index 0 is first and index 2 is last.
					if (i == 0)
						promoteItem.firstPosition	= true;
					else if (i == jsArray.length() -1)
						promoteItem.lastPosition	= true;
					
					promoteItem.packageName 			= j.getString("identifier_bundle");
					// A JSON null comes back from getString as the text "null", which is mapped to
					// an empty package name.
					if (promoteItem.packageName.equalsIgnoreCase("null"))
						promoteItem.packageName 		= "";
					promoteItem.applicationId			= j.getString("application_id");
					promoteItem.versionId 				 = j.getString("id");
					// "version" is read twice: leniently into version, where a missing key gives
					// "", and strictly into versionName, where a missing key throws.
					promoteItem.version 				 = JsonUtil.getStringOrEmpty(j, "version");
					promoteItem.title			 		= j.getString("title");
					promoteItem.versionName 		= j.getString("version");
					promoteItem.avatar 					= j.getString("avatar");
					promoteItem.author					= j.getString("author");
					promoteItem.giftbox_days_to_get 	= j.getInt("giftbox_days_to_get");
					promoteItem.giftbox 				= j.getInt("giftbox");
					promoteItem.price 					= j.getInt("price");
					
					if (j.has("bought"))
						promoteItem.bought 					= j.getInt("bought");
					promoteItem.price_2 				 = j.getInt("price_2");
					// size is kept both as display text from AppUtil.formatFileSize and as the raw
					// double.
					promoteItem.size						= AppUtil.formatFileSize(j.getDouble("size"));
					promoteItem.sizeDouble			= j.getDouble("size");
					promoteItem.root_link				= j.getString("root_link");
					promoteItem.attach_application_slug= j.getString("attach_application_slug");
					promoteItem.type 						= j.getString("application_type");
					promoteItem.short_description= j.getString("short_description");
					promoteItem.attach_application_avatar= j.getString("attach_application_avatar");
					
					if (j.has("user_played"))
						promoteItem.user_played	= j.getString("user_played");
					
					if (i == jsArray.length()-1)
						promoteItem.lastPosition	= true;
					
					listPromotesGet.add(promoteItem);
				}
				
				TraceLog.info("parseGetTopByPromoteJSONRespone-OK-size="+listPromotesGet.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TraceLog.info("parseGetTopByPromoteJSONRespone-exception");
		}
		return listPromotesGet;
	}

	/**
	 * Builds the full detail view of one application from "data": an optional ad banner,
	 * screenshots, up to three comments, up to twenty versions, the current version, related
	 * applications, pricing, gift box, attached application and rating. It returns null when
	 * status is not true or any strict read throws a JSONException. A NumberFormatException from
	 * the version id is not caught here.
	 */
	public static ContentItemInfo parseContentDetail (JSONObject jsObject) {
		ContentItemInfo contentDetail = null;
		try {
			if (jsObject.getBoolean("status") != true)
				contentDetail	= null;
			else {
				JSONObject j = jsObject.getJSONObject("data");
				// orders stays 0, so only the first data_ads entry becomes the banner, with
				// position 0.
				int orders = 0;
				
				BannerItem banner = null;
				if (j.has("data_ads") 
						&& j.getJSONArray("data_ads").length() > 0) {
					JSONObject dataAds = j.getJSONArray("data_ads").getJSONObject(orders);
					
					String url = dataAds.getString("url");

					// 18 is the length of "&application_slug=". If the marker is absent, indexOf
					// gives -1 and start_index is 17, so the test below fails and the slug is "".
					// For a url ending in "&application_slug=abc&ads_id=9", the substring is
					// "abc".
					int start_index = url.indexOf("&application_slug=") + 18;
					int end_index = url.indexOf("&ads_id");
					String slug = (start_index >= 18 && end_index >= start_index)
							? url.substring(start_index, end_index) : "";
					// Explicit keys override the slug taken from the url: application_slug first,
					// then slug, which wins when both are present.
					if (dataAds.has("application_slug"))
						slug	= dataAds.getString("application_slug");
					
					if (dataAds.has("slug"))
						slug	= dataAds.getString("slug");
					
					banner = new BannerItem(
							slug,
							dataAds.getString("image"), 
							dataAds.getString("url"), 
							orders,
							"",
							0,
							"",
							""
							);
				}
				
				int isGame = getIntOrDefault(j, "is_game");
				
				String applicationId = j.getString("application_id");
				String type = j.getString("application_type");
				String title = j.getString("title");
				String author = j.getString("author");
				j.getInt("developer_id");
				String identifier_bundle = j.getString("identifier_bundle");
				// A JSON null read as the text "null" becomes an empty package name.
				if (identifier_bundle.equals("null"))
					identifier_bundle = "";
				String description = j.getString("description");
				String shortDescription = getStringOrEmpty(j, "short_description");
				int totalView = j.getInt("total_view");
				int totalComment = j.getInt("total_comment");
				int price = j.getInt("price");
				int price2 = j.getInt("price_2");
				int totalRate = j.getInt("total_rate");
				String avatar = j.getString("avatar");
				int sumRate = j.getInt("sum_rate");
				String tags = j.getString("tags");
				long appstorevn_id = j.getLong("appstorevn_id");
				String permission = j.getString("permission");
				String video_link = j.getString("video_link");
				String gpLink = j.getString("root_link");
				ArrayList<Version> listVersion = new ArrayList<Version>();
				// screenshots
				List<String> listImage = new ArrayList<String>();
				
				JSONArray jsArray = j.getJSONArray("images");
				for (int i =0; i<jsArray.length(); i++) {
					JSONObject jImage = jsArray.getJSONObject(i);
					listImage.add(jImage.getString("path_save"));
				}
				ArrayList<CommentItem> listComment = new ArrayList<CommentItem>();
				
				JSONArray jsArrayComment = j.getJSONArray("comments");
				// With three or more comments, only the last three are taken, newest index first.
				// For five comments, i runs 4, 3, 2. With fewer than three, all are taken in array
				// order.
				if (jsArrayComment.length() >= 3) {
					for (int i= jsArrayComment.length()-1; i > jsArrayComment.length()-4; i--) {
						JSONObject commentObject = jsArrayComment.getJSONObject(i);
		
						String cmtContent = commentObject.getString("content");
						int cmtRate = commentObject.getInt("rate");
						String cmtTime = commentObject.getString("time");
						String cmtUsername = commentObject.getString("username");
		
						listComment.add(new CommentItem(cmtRate, cmtUsername, cmtTime, cmtContent, null));
					}
				} else {
					for (int i = 0; i < jsArrayComment.length(); i++) {
						JSONObject commentObject = jsArrayComment.getJSONObject(i);
		
						String cmtContent = commentObject.getString("content");
						int cmtRate = commentObject.getInt("rate");
						String cmtTime = commentObject.getString("time");
						String cmtUsername = commentObject.getString("username");
		
						listComment.add(new CommentItem(cmtRate, cmtUsername, cmtTime, cmtContent, null));
					}
				}
				
				String compatibility = "";
				
				if (j.has("requirement"))
					compatibility = j.getString("requirement");
				else
					Log.i("Broker", "There is no compatible_device info");
				
				// Versions are stored in reverse array order, at most twenty of them.
				if (j.has("versions")) {
					// versions in reverse order, at most 20
					JSONArray versionArray = j.getJSONArray("versions");
					// With 25 versions, i runs from 24 down to 5, which is twenty entries. With
					// fewer than twenty, all are taken from the last index down to 0.
					if (versionArray.length() >= 20) {
						for (int i=versionArray.length()-1; i >= versionArray.length()-20; i--) {
							JSONObject version = versionArray.getJSONObject(i);
							
							String vName = version.getString("name");
							String vChangelog = version.getString("change_log");
							int vPrice = version.getInt("price");
							int vPrice2 = version.getInt("price_2");
							int vID = version.getInt("id");
							long vSize = version.getLong("size");
							Version vs = new Version(vName, vChangelog, vID, vSize);
							vs.setPrice1(vPrice);
							vs.setPrice2(vPrice2);
							// Every version gets the same compatibility text, taken from the
							// top-level "requirement" key or "" when that key is absent.
							vs.setCompatibility(compatibility);
							
							listVersion.add(vs);
						}
					} else {
						for (int i=versionArray.length()-1; i >= 0; i--) {
							JSONObject version = versionArray.getJSONObject(i);
							
							String vName = version.getString("name");
							String vChangelog = version.getString("change_log");
							int vPrice = version.getInt("price");
							int vPrice2 = version.getInt("price_2");
							int vID = version.getInt("id");
							long vSize = version.getLong("size");
							Version vs = new Version(vName, vChangelog, vID, vSize);
							vs.setPrice1(vPrice);
							vs.setPrice2(vPrice2);
							vs.setCompatibility(compatibility);
							
							listVersion.add(vs);
						}
					}
				} else
					Log.i("Broker", "There is no version list for this");
				
				// get main version info
				JSONObject version = j.getJSONObject("version");
				
				// The current version object and all six fields below are required; a missing one
				// makes the whole method return null.
				String versionName =  version.getString("name");
				String versionId = version.getString("id");
				String changeLog = version.getString("change_log");
				String published = version.getString("published");
				int updateFree = version.getInt("update_free");
				double size = version.getDouble("size");
								
				// related applications
				JSONArray relatedApps = j.getJSONArray("related_applications");
				// Each related application needs application_id, title, avatar and author, or the
				// whole detail parse fails.
				List<RelatedItem> listRelated = new ArrayList<RelatedItem>();
				
				for (int i=0; i<relatedApps.length(); i++) {
					JSONObject r = relatedApps.getJSONObject(i);
					
					String slug = r.getString("application_id");
					String name = r.getString("title");
					String icon = r.getString("avatar");
					String author2 = r.getString("author");
					int price2_ = j.getInt("price");
					int price2_2 = j.getInt("price_2");
					
					RelatedItem ritem = new RelatedItem();
					ritem.setAuthor(author2);
					ritem.setIconUrl(icon);
					ritem.setName(name);
					ritem.setSlug(slug);
					ritem.setPrice(price2_);
					ritem.setPrice2(price2_2);
					
					listRelated.add(ritem);
				}
				
				String userPlayed = "";
				if (j.has("user_played"))
					userPlayed = j.getString("user_played");
				
				contentDetail = new ContentItemInfo();
				contentDetail.setComments(listComment);
				contentDetail.setVersions(listVersion);
				
				if (j.has("has_promotion"))
					contentDetail.setHasPromotion(j.getInt("has_promotion"));
				
				contentDetail.setAuthor(author);
				
				contentDetail.setAvatar(avatar);
				contentDetail.setIs_game(isGame);
				contentDetail.setApplicationId(applicationId);
				contentDetail.setChangeLog(changeLog);
				contentDetail.setDescription(description);
				contentDetail.setShortDescription(shortDescription);
				contentDetail.setPublished(published);
				contentDetail.setScreenShots(listImage);
				contentDetail.setVideoLink(video_link);
				contentDetail.setSize(size);
				
				contentDetail.setPackageName(identifier_bundle);
				contentDetail.setTag(tags);
				contentDetail.setType(type);
				contentDetail.setTitle(title);
				// versionId must be integer text. Integer.parseInt throws NumberFormatException
				// otherwise, which the JSONException handler below does not catch.
				contentDetail.setVersionId(Integer.parseInt(versionId));
				contentDetail.setUpdateFree(updateFree);
				contentDetail.setVersion(versionName);
				
				contentDetail.setPrice(price);
				contentDetail.setPrice2(price2);
				int mGiftBox = j.getInt("giftbox");
				contentDetail.setGiftbox(mGiftBox);
				Log.i(logTag, "Giftbox: "+j.getInt("giftbox"));
				// giftcode_id is required, since the strict getString throws when it is missing.
				Log.i(logTag, "giftcode_id: "+j.getString("giftcode_id"));
				contentDetail.setGiftCodeId(j.getString("giftcode_id"));
				contentDetail.setGiftboxDaysToGet(j.getInt("giftbox_days_to_get"));
				
				
				if (j.has("attach_application_slug"))
					contentDetail.setAttachApplicationSlug(j.getString("attach_application_slug"));
				
				if (j.has("attach_application_avatar"))
					contentDetail.setAttachApplicationAvatar(j.getString("attach_application_avatar"));
				
				if (j.has("attach_application_title"))
					contentDetail.setAttachApplicationTitle(j.getString("attach_application_title"));
				
				// This runs after attach_application_slug is stored, so a value of 0 clears a slug
				// that was just set. Swapping the two steps would change the result.
				if (j.has("install_attach_application"))
				if (j.getInt("install_attach_application") == 0)
					contentDetail.setAttachApplicationSlug("");
				
				contentDetail.setTotalComments(totalComment);
				contentDetail.setTotalViews(totalView);
				contentDetail.setRelatedItems(listRelated);
				contentDetail.setAppvnId(appstorevn_id);
				contentDetail.setPermissions(permission);
				contentDetail.setGpLink(gpLink);
				contentDetail.bannerItem = banner;
				
				if (j.has("is_bought"))
					contentDetail.setBought(j.getInt("is_bought"));
				
				contentDetail.setTotalRate(totalRate);
				contentDetail.setSumRate(sumRate);
				// The rating is the average of sumRate over totalRate as a float, for example 9
				// over 2 giving 4.5. A totalRate of 0 gives 0 instead of dividing.
				if (totalRate == 0)
					contentDetail.setRating(0);
				else
					contentDetail.setRating((float)sumRate/totalRate);
				
				contentDetail.setUser_played(userPlayed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentDetail;
	}
	
	/**
	 * Returns a NewsFeed built from six fields of "data", with the size taken from the nested
	 * version object. It returns null when status is not true or any of those keys is missing.
	 */
	public static NewsFeed parseNewsFeed (JSONObject jsObject) {
		try {
			if (jsObject.getBoolean("status") != true)	return null;
			else {
				JSONObject j = jsObject.getJSONObject("data");
				
				String applicationId = j.getString("application_id");
				String gpLink = j.getString("root_link");
				String title = j.getString("title");
				String bundleId = j.getString("identifier_bundle");
				String avatar = j.getString("avatar");
				
				double size = j.getJSONObject("version").getDouble("size");
				
				return new NewsFeed(applicationId, title, size, bundleId, avatar, gpLink);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns a BannerExtraInfo from "data" and its nested version, or null when status is not
	 * true or any of the eight required values is missing.
	 */
	public static BannerExtraInfo parseBannerDetail (JSONObject jsObject) {
		try {
			if (jsObject.getBoolean("status") != true)	return null;
			else {
				JSONObject j = jsObject.getJSONObject("data");
				
				// This removes the key from the caller's response object itself, and it happens
				// before the trace line, so the logged text excludes the related list.
				j.remove("related_applications");
				TraceLog.info("parseBannersDetailItem="+j.toString());
				
				String gpLink = j.getString("root_link");
				String title = j.getString("title");
				String bundleId = j.getString("identifier_bundle");
				String applicationId = j.getString("application_id");
				String avatar = j.getString("avatar");
				
				String author = j.getString("author");
				
				JSONObject version = j.getJSONObject("version");
				
				double size = version.getDouble("size");
				String versionName = version.getString("name");
				
				return new BannerExtraInfo(bundleId, applicationId, avatar, gpLink, title, size, versionName, author);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Every value is stored as a string through String.valueOf. Booleans become "true" or "false",
	 * a loginType of 2 becomes "2", and a null argument becomes the text "null". The keys are the
	 * short names exp, loadimage and lock.
	 */
	public static String buildLoginParams (String token, String expires_in, String gameId, String appId, boolean showNotice, boolean locked, String lang, String socialToken, int loginType) {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("token", String.valueOf(token));
			jsObject.put("exp", String.valueOf(expires_in));
			jsObject.put("gameid", String.valueOf(gameId));
			jsObject.put("appid", String.valueOf(appId));
			jsObject.put("loadimage", String.valueOf(showNotice));
			jsObject.put("lock", String.valueOf(locked));
			jsObject.put("lang", String.valueOf(lang));
			jsObject.put("social_token", String.valueOf(socialToken));
			jsObject.put("login_type", String.valueOf(loginType));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObject.toString();
	}
	
	/**
	 * Parses oldParams, replaces some keys and returns the new text, or null when oldParams is not
	 * valid JSON. Unlike buildLoginParams, loadimage and lock are written as JSON booleans here,
	 * not strings.
	 */
	public static String updateJsonParams (String oldParams, String tokenNew, String game, String app, boolean loaded, boolean lock, String lang) {
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject(oldParams);
			// All three blocks test tokenNew. gameid and appid are therefore replaced only when a
			// new token is given, and with a null token all three keep their old values.
			if (tokenNew != null) {
				jsonObject.remove("token");
				jsonObject.put("token", tokenNew);		
			}
			if (tokenNew != null) {
				jsonObject.remove("gameid");
				jsonObject.put("gameid", game);		
			}
			if (tokenNew != null) {
				jsonObject.remove("appid");
				jsonObject.put("appid", app);		
			}
			
			// loadimage, lock and lang are always replaced. org.json's put with a null value
			// removes the key, so a null lang drops it.
			jsonObject.remove("loadimage");
			jsonObject.put("loadimage", loaded);
			
			jsonObject.remove("lock");
			jsonObject.put("lock", lock);
			
			jsonObject.remove("lang");
			jsonObject.put("lang", lang);
			
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Rewrites only the lock key, as a JSON boolean, and returns the new text. It returns null
	 * when jsonOld cannot be parsed.
	 */
	public static String updateLockJson (String jsonOld, boolean isUnlocked) {
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonOld);
			
			jsonObject.remove("lock");
			jsonObject.put("lock", isUnlocked);
			
			json = jsonObject.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Null arguments are left out, so the JSON holds only the fields that were supplied. With all
	 * four null the result is an empty object.
	 */
	public static String buildRegisterJson (String fullName, String gender, String birthday, String password) {
		JSONObject params = new JSONObject();
		try {
			if (fullName != null)
				params.put("fullname", fullName);
			
			if (gender != null)
				params.put("gender", gender);
			
			if (birthday != null)
				params.put("birthday", birthday);
			
			if (password != null)
				params.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return params.toString();
	}
	
	/**
	 * Parses data.data into CollectionUnit objects and returns them sorted by position. It returns
	 * null when status is false or the nested array cannot be read. A failure inside the loop
	 * keeps and sorts the units read so far.
	 */
	public static ArrayList<CollectionUnit> parseCollectionUnits (JSONObject jsonObject) {
		ArrayList<CollectionUnit> units	= null;
		try {
			if (jsonObject.getBoolean("status")) {
				JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("data");
				units	= new ArrayList<CollectionUnit>(arr.length());
				
				if (arr.length() > 0) {
					for (int i=0; i<arr.length(); i++) {
						JSONObject collectionUnitJSON = arr.getJSONObject(i);
						
						CollectionUnit unit = new CollectionUnit();
						unit.id = collectionUnitJSON.getString("collection_id");
						// Server positions are treated as 1-based and stored 0-based, so position
						// 1 becomes 0.
						unit.position = collectionUnitJSON.getInt("position") - 1;
						unit.imgUrl = collectionUnitJSON.getString("cover");
						unit.description = collectionUnitJSON.getString("description");
						unit.size = collectionUnitJSON.getString("size");
						unit.title = collectionUnitJSON.getString("name");
						// totalApps counts the entries in this response's contents array, while
						// totalContent is read separately and only when the key exists.
						unit.totalApps = collectionUnitJSON.getJSONArray("contents").length();
						Log.i("JsonUtil", "Collection "+unit.title+" position:"+unit.position);
						
						if (collectionUnitJSON.has("total_content"))
							unit.totalContent = collectionUnitJSON.getInt("total_content");
						
						unit.totalDownload = collectionUnitJSON.getInt("total_download");
						
						units.add(unit);
					}
				}     
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only a null list skips the sort; an empty list is sorted and returned as is.
		if (units == null)
			return null;
		
		// The list is sorted in ascending position order, and equal positions compare as 0.
		// Collections.sort is stable, so units that share a position keep their response order.
		Collections.sort(units, new Comparator<Object>() {
			
			@Override
			public int compare(Object arg0, Object arg1) {
				return compareUnits((CollectionUnit)arg0, (CollectionUnit) arg1);
			}
			
			public int compareUnits(CollectionUnit collectionUnit,
					CollectionUnit collectionUnit2) {
				
				int cmp = 0;
				if (collectionUnit.position > collectionUnit2.position)
					cmp = 1;
				else if (collectionUnit.position < collectionUnit2.position)
					cmp = -1;
				
				Log.i("JsonUtil", "Collection. Rearrange.."+collectionUnit.position+" vs "+collectionUnit2.position+" -> "+cmp);
				
				return cmp;
			}
		});
		return units;
	}
	
	/**
	 * Groups collection units into one CollectionItem per display slot, keyed by the unit's
	 * 0-based position. The list is first filled with one placeholder per array element, so any
	 * position from 1 to the array length has a slot to set. A position outside that range throws
	 * IndexOutOfBoundsException, which this method does not catch.
	 */
	public static ArrayList<CollectionItem> parseCollectionItems (JSONObject jsonObject) {
		ArrayList<CollectionItem> listItems	= null;
		try {
			if (jsonObject.getBoolean("status")) {
				JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("data");
				listItems	= new ArrayList<CollectionItem>(arr.length());
				
				for (int x=0; x<arr.length(); x++) {
						CollectionItem item = new CollectionItem();
						listItems.add(item);
				}
				if (arr.length() > 0) {
					for (int i=0; i<arr.length(); i++) {
						JSONObject collectionUnitJSON = arr.getJSONObject(i);
						
						// Units without a non-empty style are skipped, leaving whatever the slot
						// already holds, which is the placeholder if no other unit claimed it.
						if (!collectionUnitJSON.has("style") || TextUtils.isEmpty(collectionUnitJSON.getString("style"))) {
							continue;
						}
						
						String styleString	= collectionUnitJSON.getString("style");
						CollectionUnit unit = new CollectionUnit();
						unit.id = collectionUnitJSON.getString("collection_id");
						unit.position = collectionUnitJSON.getInt("position") - 1;
						Log.i("JsonUtil", "totalContent - listID"+unit.id+" position:"+unit.position);
						unit.imgUrl = collectionUnitJSON.getString("cover");
						unit.description = collectionUnitJSON.getString("description");
						unit.size = collectionUnitJSON.getString("size");
						unit.title = collectionUnitJSON.getString("name");
						unit.totalApps = collectionUnitJSON.getJSONArray("contents").length();
						
						if (collectionUnitJSON.has("total_content")) {
							unit.totalContent = collectionUnitJSON.getInt("total_content");
							Log.i("JsonUtil", "totalContent:"+unit.totalContent);
						}
						
						unit.totalDownload = collectionUnitJSON.getInt("total_download");
						
						// If the slot's items list is non-null, the unit is appended to that
						// existing group. Otherwise a new group is created with this unit as its
						// first member.
						if(listItems.get(unit.position).items != null) {
							Log.i("JsonUtil", "totalContent - listID First item at "+unit.position);
							listItems.get(unit.position).items.add(unit);
							Log.i("JsonUtil", "add element at position:"+unit.position
									+"with style:"+styleString+" "+unit.title);
						} else {
							Log.i("JsonUtil", "totalContent - listID already has first item at "+unit.position);
							Log.i("JsonUtil", "add element at position:"+unit.position
										+"with style:"+styleString+" "+unit.title);
							ArrayList<CollectionUnit>	unitList = new ArrayList<CollectionUnit>();
							unitList.add(unit);
							CollectionItem item = new CollectionItem();
							// The style gives the group type, either with or without a "style"
							// prefix: "style3" gives 3 and "4" gives 4. Text that is not numeric
							// after the prefix throws NumberFormatException.
							item.type = styleString.contains("style") 
									? Integer.parseInt(styleString.substring("style".length())) 
										: Integer.parseInt(styleString);
							item.items = unitList;
							listItems.set(unit.position, item);
							Log.i("JsonUtil", "init first element at position:"+unit.position
									+"with style:"+styleString);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listItems;
	}
	
	/**
	 * Returns one PromoteCollectionItem per collection that has content, each with a preview of
	 * its contents. It returns an empty list when status is false, and the collections built so
	 * far on a JSON failure.
	 */
	public static ArrayList<PromoteCollectionItem> parsePromoteCollections (JSONObject jsonObject) {
		ArrayList<PromoteCollectionItem> listPromoteCategoryItems = new ArrayList<PromoteCollectionItem>();
		try {
			if (jsonObject.getBoolean("status")) {
				JSONArray categoryArray = jsonObject.getJSONObject("data").getJSONArray("data");
				
				for (int i = 0; i < categoryArray.length(); i++) {
					JSONObject categoryJSONObject = categoryArray.getJSONObject(i);
					
					JSONArray contentArray = categoryJSONObject.getJSONArray("contents");
					// Collections whose contents array is empty are left out entirely.
					if (contentArray.length() == 0)
						continue;
					PromoteCollectionItem categoryItem = new PromoteCollectionItem();
					categoryItem.collectionId = categoryJSONObject.getString("collection_id");
					categoryItem.collectionName = categoryJSONObject.getString("name");
					categoryItem.collectionCoverImg = categoryJSONObject.getString("cover");
					categoryItem.collectionDesctiption = categoryJSONObject.getString("description");
					
					// At most three contents are kept per collection: five contents give three
					// preview items, and two give two.
					int itemCount = contentArray.length() > 3 ? 3 : contentArray.length();
					ArrayList<PromoteCollectionItem.CollectionItem> listCollectionItem = new ArrayList<PromoteCollectionItem.CollectionItem>();
					for (int j = 0; j < itemCount; j++) {
						JSONObject contentJSONObject = contentArray.getJSONObject(j);
						PromoteCollectionItem.CollectionItem item = categoryItem.new CollectionItem();
						item.itemName = contentJSONObject.getString("title");
						item.itemAvatar = contentJSONObject.getString("avatar");
						item.packageName = contentJSONObject.getString("identifier_bundle");
						listCollectionItem.add(item);
					}
					categoryItem.collectionItems	= listCollectionItem;
					listPromoteCategoryItems.add(categoryItem);
				}     
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listPromoteCategoryItems;
	}
	
	/**
	 * Reads data.store_config, which holds a JSON document as a string, and parses it a second
	 * time. app, comic, ebook and film flags are required; wallpaper and ringtone are optional. On
	 * any failure it returns a default OnOff, never null.
	 */
	public static OnOff parseOnOff (JSONObject jsObject) {
		try {
			String configString = jsObject.getJSONObject("data").getString("store_config");
			JSONObject jsConfig = new JSONObject(configString);
			
			OnOff onoff = new OnOff();
			onoff.setApp(jsConfig.getInt("app_store"));
			onoff.setComic(jsConfig.getInt("comic_store"));
			onoff.setEbook(jsConfig.getInt("ebook_store"));
			onoff.setFilm(jsConfig.getInt("film_store"));
			if (jsConfig.has("wallpaper_store"))
				onoff.setWallpaper(jsConfig.getInt("wallpaper_store"));
			
			if (jsConfig.has("ringtone_store"))
				onoff.setRingtone(jsConfig.getInt("ringtone_store"));
			
			return onoff;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new OnOff();
	}
	
	/**
	 * Builds a download request from the response's download_link, version_name and version_id.
	 * bundleId is passed in both the first and seventh positions of the constructor. It returns
	 * null when any of the three keys is missing.
	 */
	public static EnqueueDownloadItem buildDownloadItem (JSONObject jsObject, String title, String bundleId, String appId, String typeStr) {
		EnqueueDownloadItem item = null;
		
		try {
			// The display title is the given title, a space and the version name, so "Game" and
			// "1.2" become "Game 1.2".
			item = new EnqueueDownloadItem(
					bundleId, 
					title +" "+jsObject.getString("version_name")
					, appId, 
					mapMediaType(typeStr), 
					jsObject.getString("download_link"), 
					0, 
					bundleId, 
					jsObject.getString("version_id")
					);
			
			item.versionName	= jsObject.getString("version_name");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Maps plural section names to singular media types without regard to case, so "Films" gives
	 * "film". Any other value gives "".
	 */
	public static  String mapMediaType (String type) {
		String response = "";
		if (type.equalsIgnoreCase("films"))
			response = "film";
		else if (type.equalsIgnoreCase("comics"))
			response = "comic";
		else if (type.equalsIgnoreCase("ebooks"))
			response = "ebook";
		
		return response;
	}
	
	/**
	 * Builds the home promote list in a fixed order: the first banner, then groups "1" to "5" from
	 * "data" with at most five items each, a second banner after group 3 and the first 24-hour
	 * item after group 5. The capped size of each group is recorded in
	 * AppVnApplication.promoteTypeSizes and saved through CacheUtil. The banners list passed in is
	 * modified.
	 */
	public static ArrayList<PromoteItem> parsePromoteBanners(JSONObject jsonObject, List<BannerItem> banners, List<PromoteItem> http24h, List<PromoteItem> http48h) {
		PromoteItem pItem;
		
		ArrayList<PromoteItem> listPItems = new ArrayList<PromoteItem>();
		
		try {
			
			// For users flagged by isSutestUser, the raw response is first written to a log file
			// through AppUtil.
			if (AppVnApplication.getInstance().isSutestUser()) {
				AppUtil.writeLogFile(jsonObject.toString(), "promote_24_07_2015.txt", false);
			}
			JSONObject data = jsonObject.getJSONObject("data");
			
			if (banners != null && banners.size() > 0) {
				// The banner group size is capped at two and is computed before the removal below.
				// Three banners record 2, and one banner records 1.
				AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUPBANNERS.toString(), banners.size() > 2 ? 2 : banners.size());
				
				// The first banner is taken out of the caller's list, so the banner inserted after
				// group 3 is the next one in that list.
				BannerItem item = banners.get(0);
				banners.remove(0);
				
				pItem	= new PromoteItem();
				pItem.applicationId	= item.getSlug();
				pItem.versionId	= "0";
				pItem.title	= item.getName();
				pItem.versionName	= "";
				pItem.clickUrl = item.getUrl();
				pItem.avatar	= item.getImages();
				pItem.bought	= 1;
				pItem.price_2	= 0;
				pItem.type	= "banner";
				
				listPItems.add(pItem);
			}
			
			// Keys are the strings "1" to "5". A missing group is skipped and its size entry is
			// left as it was.
			for (int i=1; i<6; i++) {
				if (data.has(""+i)) {
							
					JSONArray arr = data.getJSONArray(""+i);
					
					if (i == 1)
						AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUP1.toString(), arr.length() > 5 ? 5 : arr.length());
					else if (i == 2)
						AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUP2.toString(), arr.length() > 5 ? 5 : arr.length());
					else if (i == 3)
						AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUP3.toString(), arr.length() > 5 ? 5 : arr.length());
					else if (i == 4)
						AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUP4.toString(), arr.length() > 5 ? 5 : arr.length());
					else if (i == 5)
						AppVnApplication.promoteTypeSizes.put(BannerGroup.GROUP5.toString(), arr.length() > 5 ? 5 : arr.length());
					
					Log.i("Util", "arr length "+arr.length()+" & will be set = 5 if bigger");
				
					if (arr.length() > 0) {
						int itemCount	= arr.length();
						
						if (itemCount > 5)
							itemCount = 5;
						
						for (int n=0; n<itemCount; n++) {
							JSONObject j = arr.getJSONObject(n);
							pItem = new PromoteItem();
							
							// Here only index 0 is marked first and only the last capped index is
							// marked last. A group with a single item is therefore marked first
							// but not last.
							if (n == 0)
								pItem.firstPosition	= true;
							else if (n == itemCount -1)
								pItem.lastPosition	= true;
							
							pItem.packageName 			= j.getString("identifier_bundle");
							if (pItem.packageName.equalsIgnoreCase("null"))
								pItem.packageName 		= "";
							pItem.applicationId			= j.getString("application_id");
							pItem.versionId 				 = j.getString("id");
							pItem.title			 		= j.getString("title");
							pItem.versionName 		= j.getString("version");
							pItem.avatar 					= j.getString("avatar");
							pItem.author					= j.getString("author");
							pItem.giftbox_days_to_get 	= j.getInt("giftbox_days_to_get");
							pItem.giftbox 				= j.getInt("giftbox");
							pItem.price 					= j.getInt("price");
							if (j.has("bought"))
								pItem.bought 					= j.getInt("bought");
							pItem.price_2 				= j.getInt("price_2");
							pItem.size						= AppUtil.formatFileSize(j.getDouble("size"));
							pItem.root_link				= j.getString("root_link");
							pItem.attach_application_slug= j.getString("attach_application_slug");
							pItem.type 						= j.getString("application_type");
							pItem.short_description= j.getString("short_description");
							pItem.attach_application_avatar= j.getString("attach_application_avatar");
							
							if (j.has("user_played"))
								j.getString("user_played");
							
							// user_played is "" when the key is absent.
							pItem.user_played = getStringOrEmpty(j, "user_played"); 
							listPItems.add(pItem);
						}
						
						// The extra banner and the 24-hour item are added only when group 3 or
						// group 5 has at least one entry, since this runs inside the non-empty
						// check.
						if (i == 3) {
							if (banners != null && banners.size() > 0) {
								PromoteItem item	= new PromoteItem();
								item.applicationId	= banners.get(0).getSlug();
								item.versionId	= "0";
								item.title	= banners.get(0).getName();
								item.versionName	= "";
								item.avatar	= banners.get(0).getImages();
								item.bought	= 1;
								item.price_2	= 0;
								item.type	= "banner";
								
								listPItems.add(item);
							}
						} else if (i == 5) {
							if (http24h != null && http24h.size() > 0)
								listPItems.add(http24h.get(0));
						}
					}
				}
				
				// The sizes map is saved once for each index from 1 to 5, including indexes whose
				// group is missing.
				CacheUtil.savePromoteTypeSizes(AppVnApplication.getInstance(), AppVnApplication.promoteTypeSizes);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listPItems;
	}
	
	/**
	 * Turns each category in "data" into a PromoteItem of type "wall" that carries its images as
	 * DownloadItems. On a JSON failure it returns the categories built before the failing one.
	 */
	public static List<PromoteItem> parseWallpaperPromotes (JSONObject jsonObject) {
		PromoteItem pItem;
		List<PromoteItem> listPromoteItems = new ArrayList<PromoteItem>();
		
		try {
			JSONArray categoriesArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < categoriesArray.length(); i++) {
				JSONObject category = categoriesArray.getJSONObject(i);
				pItem	= new PromoteItem();
				
				pItem.title	= category.getString("name");
				pItem.applicationId	 = category.getString("id");
				// The id is read both as a string for applicationId and as an int for cateID, so
				// it must be numeric or the category fails.
				pItem.cateID = category.getInt("id");
				pItem.short_description = category.getString("description");
				pItem.bought	= 1;
				pItem.price_2	= 0;
				pItem.type	= "wall";
				
				JSONArray imagesArray = category.getJSONArray("items");
				ArrayList<DownloadItem> listImages = new ArrayList<DownloadItem>();
				for (int n = 0; n < imagesArray.length(); n++) {
					listImages.add(new DownloadItem(
							0, 
							imagesArray.getJSONObject(n).getString("name"), 
							imagesArray.getJSONObject(n).getString("image"), 
							imagesArray.getJSONObject(n).getString("thumb"), 
							imagesArray.getJSONObject(n).getString("preview"), "", pItem.cateID, "", "" ,""
							));
				}
				
				pItem.listImages	= listImages;
				listPromoteItems.add(pItem);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listPromoteItems;
	}
	
	/**
	 * Always returns a BannerItem. It is filled from "data" only when status is true, and is
	 * otherwise left as constructed.
	 */
	public static BannerItem parseBannerItem (JSONObject jsObject) {
		BannerItem item = new BannerItem();
		try {
			if (jsObject.getBoolean("status")) {
				JSONObject bnObj = jsObject.getJSONObject("data");
				
				item.setImages(getStringOrEmpty(bnObj, "images"));
				item.setName(getStringOrEmpty(bnObj, "name"));
				item.setUrl(getStringOrEmpty(bnObj, "url"));
				item.setSlug(getStringOrEmpty(bnObj, "slug"));
				item.setAutoInstall(getIntOrDefault(bnObj, "auto_install"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Returns only the rows whose section is exactly "header", as BannerItems. It returns null
	 * when status is false or cannot be read.
	 */
	public static ArrayList<BannerItem> parseBannerList (JSONObject bannerResponse)
	{
		ArrayList<BannerItem> listBannerItems = null;
		
		final List<String> sections = new ArrayList<String>();
		sections.add("header");
		
		try {
			boolean status = bannerResponse.getBoolean("status");
			
			if (status) {
				Log.i(logTag, "parseGetTopBannerJSONResponse-json="+bannerResponse.toString());
				listBannerItems = new ArrayList<BannerItem>();
				JSONArray responseArray = bannerResponse.getJSONArray("data");
				
				for (int i=0; i<responseArray.length(); i++) {
					JSONObject row = responseArray.getJSONObject(i);
					
					// Missing sections read as "", which is never in the list, so such rows are
					// dropped.
					if (sections.contains(getStringOrEmpty(row, "section"))) {
						BannerItem bItem = new BannerItem();
						
						bItem.setPosition(getIntOrDefault(row, "position"));
						bItem.setImages(getStringOrEmpty(row, "images"));
						bItem.setName(getStringOrEmpty(row, "name"));
						bItem.setSlug(getStringOrEmpty(row, "slug"));
						bItem.setAutoInstall(getIntOrDefault(row, "auto_install"));
						bItem.setUrl(getStringOrEmpty(row, "url"));
						bItem.setSection(getStringOrEmpty(row, "section"));
						bItem.setType(getStringOrEmpty(row, "type"));
						bItem.setAuthor(getStringOrEmpty(row, "author"));
						bItem.setVersion(getStringOrEmpty(row, "version"));
						
						listBannerItems.add(bItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listBannerItems;
	}
	/**
	 * Keeps rows whose section is header1 to header5 or footer and whose app_store is exactly
	 * "android", mapped to banner-type PromoteItems. It returns null when status is false or
	 * cannot be read.
	 */
	public static List<PromoteItem> parseHeaderBanners (JSONObject bannerResponse)
	{
		List<PromoteItem> listBannerItems = null;
		
		final List<String> sections = new ArrayList<String>();
		sections.add("header1");
		sections.add("header2");
		sections.add("header3");
		sections.add("header4");
		sections.add("header5");
		sections.add("footer");
		
		try {
			boolean status = bannerResponse.getBoolean("status");
			
			if (status) {
				listBannerItems = new ArrayList<PromoteItem>();
				JSONArray responseArray = bannerResponse.getJSONArray("data");
				
				for (int i=0; i<responseArray.length(); i++) {
					JSONObject row = responseArray.getJSONObject(i);
					String section = JsonUtil.getStringOrEmpty(row, "section");
					String app_store = JsonUtil.getStringOrEmpty(row, "app_store");
					
					if (sections.contains(section) && app_store.equals("android")) {
						Log.i(logTag, "parseGetAllHeaderBanner:"+row.toString());
						PromoteItem pItem = new PromoteItem();
						
						pItem.applicationId	 = JsonUtil.getStringOrEmpty(row, "slug");
						pItem.versionId	= "0";
						pItem.title	= JsonUtil.getStringOrEmpty(row, "name");
						pItem.versionName	= "";
						pItem.avatar	= JsonUtil.getStringOrEmpty(row, "images");
						pItem.bought	= 1;
						pItem.price_2	= 0;
						pItem.type	= "banner";
						
						listBannerItems.add(pItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listBannerItems;
	}
	
	public static ArrayList<PromoteItem> parseBannerPromotes (JSONObject jsonObject) {
		// parse to promote item 
		ArrayList<PromoteItem> listPItems = new ArrayList<PromoteItem>();
		// Returns null when status is false. Otherwise each "data" element is copied through a
		// BannerItem into a banner-type PromoteItem marked as bought. On a JSON failure it returns
		// the items built so far.
		try {
			boolean isStatus = jsonObject.getBoolean("status");
			if (!isStatus)
				listPItems = null;
			else {
				if (isStatus) {
					JSONArray dataArray = jsonObject.getJSONArray("data");
					BannerItem item;
					PromoteItem pItem;
					for (int i=0; i<dataArray.length(); i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						pItem = new PromoteItem();
						
						item = new BannerItem();
						item.setImages(JsonUtil.getStringOrEmpty(obj, "images"));
						item.setSlug(JsonUtil.getStringOrEmpty(obj, "slug"));
						item.setName(JsonUtil.getStringOrEmpty(obj, "name"));
						item.setUrl(JsonUtil.getStringOrEmpty(obj, "url"));
						
						pItem.avatar 	= item.getImages();
						pItem.applicationId		= item.getSlug();
						pItem.title		= item.getName();
						pItem.url	= item.getUrl();
						pItem.type	= "banner";
						pItem.bought	= 1;
						
						listPItems.add(pItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listPItems;
	}
	
	/**
	 * Returns null when status is false, after the same toast rule as parseTopApps. Otherwise it
	 * returns the messages in data.messages, minus those whose link points to iOS. message_id,
	 * time and status are required, so a message missing one ends the loop and keeps the earlier
	 * messages.
	 */
	public static List<MessageItem> parseInbox (JSONObject jObject) {
		List<MessageItem> listMessages = null;
		try {
			if (jObject.getBoolean("status") == false) {
				if (jObject.has("error_code")) {
					Log.i("getTopError", jObject.toString());
					int errorCode	= jObject.getInt("error_code");
					if (errorCode != 1 && errorCode != 0) {
						if (jObject.has("message")) {
							String message = jObject.getString("message");
							AppVnApplication.showToast(message, ToastType.ERROR);
						}
					}
				}
				
				listMessages = null;
			}
			else {
				JSONObject data = jObject.getJSONObject("data");
				
				listMessages = new ArrayList<MessageItem>();
				JSONArray messagesArray = data.getJSONArray("messages");
				MessageItem messageItem;
				if (messagesArray.length() > 0) {
					for (int i=0; i<messagesArray.length(); i++) {
						JSONObject row = messagesArray.getJSONObject(i);
						messageItem = new MessageItem();
						
						String title	= getStringOrEmpty(row, "title");
						String content	= getStringOrEmpty(row, "content");
						String link 	= getStringOrEmpty(row, "link");
						// Lowercasing with Locale.US keeps the check independent of the device
						// language's case rules.
						if (link.toLowerCase(Locale.US).contains("/ios")) { // this is link for IOS, skip it!
							continue;
						}
						
						messageItem.setMessage_id(row.getString("message_id"));
						messageItem.setContent(content);
						messageItem.setTime(row.getInt("time"));
						messageItem.setStatus(row.getString("status"));
						messageItem.setLink(getStringOrEmpty(row, "link"));
						messageItem.setTitle(title);
						listMessages.add(messageItem);
						
						if (!TextUtils.isEmpty(messageItem.getLink()))
							Log.i(logTag, "parseGetInboxListJSONRespone-message="+row.toString());
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listMessages;
	}
	
	/**
	 * Returns a filled NoticeDownload from data.notice. It returns null for a null response, a
	 * false status or any missing field; the catch returns null rather than a partly filled
	 * object.
	 */
	public static NoticeDownload parseNoticeDownload (JSONObject jResponse) {
		NoticeDownload item = null;
		
		if (jResponse	!= null) {
			Log.i(logTag, "getNoticeDownload-"+jResponse.toString());
			
			try {
				boolean status = jResponse.getBoolean("status");
				if (!status) 
					item = null;
				else { // status == true
					item 		= new NoticeDownload();
					JSONObject j = jResponse.getJSONObject("data").getJSONObject("notice");
					
					String schema = j.getString("schema");
					String icon = j.getString("icon");
					int time = j.getInt("time");
					String link = j.getString("link");
					int enable = j.getInt("enable");
					String notice = j.getString("notice");
					String app_name = j.getString("app_name");
					String banner = j.getString("banner");
					
					item.setSchema(schema);
					item.setIcon(icon);
					item.setTime(time);
					item.setLink(link);
					item.setEnable(enable);
					item.setNotice(notice);
					item.setApp_name(app_name);
					item.setBanner(banner);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
		} else {
			item = null;
			Log.i("", "getNoticeDownload is NULL");
		}
		
		
		return item;
	}
	
	/*
	 * Get youtube playlist
	 * */
	public static ArrayList<YoutubePlaylistInfo> parseYoutubePlaylists (JSONObject jsonObject) {
		// Reads a YouTube playlist listing and builds one entry per playlist with id, title,
		// description, item count and thumbnail. It returns null when "items" is empty. Every
		// exception is swallowed, so a failure midway returns the playlists read before it.
		ArrayList<YoutubePlaylistInfo> listPlaylists = new ArrayList<YoutubePlaylistInfo>();
		
		try {
			JSONArray arr = jsonObject.getJSONArray("items");
			if (arr == null || arr.length() <= 0) {
				return null;
			} else {
				Log.i(logTag, "getYoutubePlaylists-items-size="+arr.length());
				for (int i=0; i<arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					
					YoutubePlaylistInfo item = new YoutubePlaylistInfo();
					
					String id = getStringOrEmpty(obj, "id");
					
					// getJSONObject throws instead of returning null. A missing snippet,
					// contentDetails or thumbnails key therefore ends the loop through the catch
					// below and drops that playlist and every later one.
					JSONObject snippet = obj.getJSONObject("snippet");
					String title = "";
					String description = "";
					String thumbnail = "";
					int contentCount = 0;
					if (snippet != null) {
						title = getStringOrEmpty(snippet, "title");
						description = getStringOrEmpty(snippet, "description");
						JSONObject detail = obj.getJSONObject("contentDetails");
						if (detail != null) {
							// itemCount falls back to -1 when it is missing or not integer text.
							contentCount = getIntOrDefault(detail, "itemCount");
						}
						
						// parse thumbnail
						JSONObject thumnails = snippet.getJSONObject("thumbnails");
						// The thumbnail URL is taken from the first size present among medium,
						// high and default, in that order.
						if (thumnails != null) {
							if (thumnails.has("medium")) {
								JSONObject medium = thumnails.getJSONObject("medium");
								thumbnail =  getStringOrEmpty(medium, "url");
							} else if (thumnails.has("high")) {
								JSONObject high = thumnails.getJSONObject("high");
								thumbnail = high == null ? "" :  getStringOrEmpty(high, "url");
							}else if (thumnails.has("default")) {
								JSONObject normal = thumnails.getJSONObject("default");
								thumbnail =  getStringOrEmpty(normal, "url");
							}
						}
					}
					item.setId(id);
					item.setTitle(title);
					item.setDescription(description);
					item.setSize(contentCount);
					item.setThumnail(thumbnail);
					listPlaylists.add(item);
					Log.i(logTag, "getYoutubePlaylists-items-thumbnail="+thumbnail);
				}
			}
			
		} catch (Exception e) {
		}
		Log.i(logTag, "getYoutubePlaylists-size="+listPlaylists.size());
		return listPlaylists;
	}
	/*
	 * Get youtube playlist items 
	 * */
	public static ArrayList<YoutubePlaylistItem> parseYoutubePlaylistItems (JSONObject jsonObject) {
		// Reads the entries of one playlist: the video id from contentDetails.videoId, plus title,
		// description, thumbnail and publish time from snippet. It returns null for an empty
		// "items" array, and the entries read so far if any exception occurs.
		ArrayList<YoutubePlaylistItem> listItems = new ArrayList<YoutubePlaylistItem>();
		
		try {
			JSONArray arr = jsonObject.getJSONArray("items");
			if (arr == null || arr.length() <= 0) {
				return null;
			} else {
				Log.i(logTag, "getYoutubePlaylistItems-items-size="+arr.length());
				
				for (int i=0; i<arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					
					YoutubePlaylistItem item = new YoutubePlaylistItem();
					String id = "";
					
					// contentDetails is optional here; without it the id stays "".
					if (obj.has("contentDetails")) {
						JSONObject cs = obj.getJSONObject("contentDetails");
						id = getStringOrEmpty(cs, "videoId");
					}
					
					String title = "";
					String description = "";
					String thumbnail = "";
					String publishedAt = "";
					
					// snippet is required, so an entry without it ends parsing through the catch
					// below.
					JSONObject snippet = obj.getJSONObject("snippet");
					if (snippet != null) {
						title = getStringOrEmpty(snippet, "title");
						description = getStringOrEmpty(snippet, "description");
						
						// parse thumbnail
						JSONObject thumnails = snippet.getJSONObject("thumbnails");
						if (thumnails != null) {
							if (thumnails.has("medium")) {
								JSONObject medium = thumnails.getJSONObject("medium");
								thumbnail =  getStringOrEmpty(medium, "url");
							} else if (thumnails.has("high")) {
								JSONObject high = thumnails.getJSONObject("high");
								thumbnail = high == null ? "" :  getStringOrEmpty(high, "url");
							}else if (thumnails.has("default")) {
								JSONObject normal = thumnails.getJSONObject("default");
								thumbnail =  getStringOrEmpty(normal, "url");
							}
						}
						
						publishedAt = getStringOrEmpty(snippet, "publishedAt");
					}
					
					item.setId(id);
					item.setTitle(title);
					item.setDescription(description);
					item.setThumbUrl(thumbnail);
					item.setPublishedAt(publishedAt);
					listItems.add(item);
				}
			}
			
		} catch (Exception e) {
		}
		Log.i(logTag, "getYoutubePlaylistItems-items-size="+listItems.size());
		return listItems;
	}
	
	/**
	 * Copies the login result's tokens, expiry, name and id into JSON and adds a hash over them
	 * computed with AppUtil.md5.
	 */
	public static String buildLoginResultJson (RalbetecUserLoginResult result) {
		JSONObject jsObject = new JSONObject();
		
		try {
			
			String userId = result.userId;
			String userName = result.username;
			
			String accessToken = result.accessToken;
			String refreshToken = result.refreshToken;
			String expiredTime = result.expireDate;
			
			jsObject.put("access_token", accessToken);
			jsObject.put("refresh_token", refreshToken);
			jsObject.put("expires_in", expiredTime);
			jsObject.put("username", userName);
			jsObject.put("user_id", userId);
			
			// The hash input is, in order: access token, expiry, refresh token (or "" when null),
			// user id and user name. With "a", "e", no refresh token, "1" and "u", the input is
			// "ae1u". Changing the order changes the hash.
			String hash = accessToken+expiredTime+(refreshToken == null ? "" : refreshToken)+userId+userName;
			
			jsObject.put("hash", AppUtil.md5(hash));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsObject.toString();
	}
	
	/**
	 * Counts the entries in the stored update info that AppVnApplication.getSysUpdateInfo returns.
	 * The count is 0 when that text does not parse, when status is false, or when "data" is
	 * missing.
	 */
	public static int countUpdatableApps () {
		int size = 0;
		JSONObject allData = null;
		try {
			allData = new JSONObject(AppVnApplication.getSysUpdateInfo());
		} catch (JSONException e) {
		}

		if (allData != null) {
			try {
				boolean apiStatus = allData.getBoolean("status");
				if (apiStatus) {
					JSONArray ids = allData.getJSONArray("data");
					
					size = ids.length();
				}
			} catch (JSONException e) {
				Log.i("getUpdateAppsSize", "executeDataUpdate get response failed - json exception");
			}
		} else
			Log.i("getUpdateAppsSize", "executeDataUpdate get response failed - json null");
		
		return size;
	}
	
	/**
	 * Removes from the stored update info the entries for packageName that are no longer ahead of
	 * the given installed version, and keeps every other entry. It is synchronized on the class,
	 * so two callers in this class cannot run it at the same time.
	 */
	public static synchronized void syncInstalledApps(String packageName, String version, int buildVersion, JSONObject jObject) {
		
		if (jObject != null) {
			try {
				Log.i(logTag, "syncInstalledAppsData-json="+jObject.toString());
				boolean apiStatus = jObject.getBoolean("status");
				if (apiStatus) {
					JSONArray ids = jObject.getJSONArray("data");
					JSONArray responseInstalledIds = new JSONArray();
					// Set when at least one entry is dropped; the stored info is rewritten only in
					// that case.
					boolean exceptedIds = false;
					
					for (int i=0; i<ids.length(); i++) {
						JSONObject eachObj = ids.getJSONObject(i);
						ApplicationInfo appInfo = new ApplicationInfo();
						
						appInfo.setAuthor(getStringOrEmpty(eachObj, "author"));
						appInfo.setAvatar(getStringOrEmpty(eachObj, "avatar"));
						appInfo.setName(getStringOrEmpty(eachObj, "title"));
						appInfo.setPackageName(getStringOrEmpty(eachObj, "bundle_id"));
						appInfo.setSlug(getStringOrEmpty(eachObj, "application_id"));
						appInfo.setVersion(getStringOrEmpty(eachObj, "version"));
						appInfo.build = getStringOrEmpty(eachObj, "build");
						
						if (appInfo.getPackageName().equals(packageName)) {
							// A negative buildVersion means only version names are compared.
							// Otherwise the build codes take part too, with an empty server build
							// passed as -1. A build that is not integer text throws
							// NumberFormatException, which is not caught here.
							if (buildVersion < 0) {
								// When the comparison of the installed version with the server's
								// version returns zero or less, the entry is dropped; otherwise it
								// is kept in the response.
								if (SessionManager.compareVersionNames(version, appInfo.getVersion()) <= 0)
									exceptedIds = true;
								else
									responseInstalledIds.put(eachObj);
							} else {
								if (SessionManager.compareVersionsWithCode(version, buildVersion, 
										appInfo.getVersion(), 
										TextUtils.isEmpty(appInfo.build) ? -1 : Integer.parseInt(appInfo.build)) <= 0)
									exceptedIds = true;
								else
									responseInstalledIds.put(eachObj);
							}
								
							
						} else {
							responseInstalledIds.put(eachObj);
						}
					}
					
					// The rewritten info keeps the status and data shape, so countUpdatableApps
					// and later calls can read it the same way.
					if (exceptedIds) {
						JSONObject j = new JSONObject();
						j.put("status", true);
						j.put("data", responseInstalledIds);
						Log.i("syncInstalledAppsData", "Update Json Data:"+j.toString());
						AppVnApplication.setSysUpdateInfo(j.toString());
					}
					
				}
			} catch (JSONException e) {
				Log.i("syncInstalledAppsData", e.getMessage());
			}
		} else
			Log.i("syncInstalledAppsData", "json null");
	}
	
	/**
	 * Returns one ApplicationInfo per "data" entry, adding the version currently installed on the
	 * device. It returns an empty list for a null object or a false status, and the entries built
	 * so far on a JSON failure.
	 */
	public static ArrayList<ApplicationInfo> parseInstalledApps (Context context, JSONObject jsonObject) {
		ArrayList<ApplicationInfo> listUpAppInfos = new ArrayList<ApplicationInfo>();
		
		if (jsonObject != null) {
			
			try {
				boolean apiStatus = jsonObject.getBoolean("status");
				
				if (apiStatus) {
					JSONArray ids = jsonObject.getJSONArray("data");
					ApplicationInfo appInfo;
					
					PackageManager packageManager = context.getPackageManager();
					
					for (int i=0; i<ids.length(); i++) {
						JSONObject eachObj = ids.getJSONObject(i);
						appInfo = new ApplicationInfo();
						
						appInfo.setAuthor(getStringOrEmpty(eachObj, "author"));
						appInfo.setAvatar(getStringOrEmpty(eachObj, "avatar"));
						appInfo.setName(getStringOrEmpty(eachObj, "title"));
						appInfo.setPackageName(getStringOrEmpty(eachObj, "bundle_id"));
						appInfo.setSlug(getStringOrEmpty(eachObj, "application_id"));
						appInfo.setVersion(getStringOrEmpty(eachObj, "version"));
						appInfo.setChangeLog(getStringOrEmpty(eachObj, "change_log"));
						
						try {
							// A package that is not installed throws NameNotFoundException, which
							// is ignored, so its current version is simply not set.
							appInfo.setCurrenVersion(packageManager.getPackageInfo(appInfo.getPackageName(), 0).versionName);
						} catch (PackageManager.NameNotFoundException e) {
						}
						
						listUpAppInfos.add(appInfo);
					}
				}
			} catch (JSONException e) {
				Log.i("HomePromoteFrag", "executeDataUpdate get response failed - json exception");
			}
		} else
			Log.i("HomePromoteFrag", "executeDataUpdate get response failed - json null");
		
		return listUpAppInfos;
	}
}
