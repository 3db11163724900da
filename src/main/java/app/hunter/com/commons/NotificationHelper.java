/*
 * Posts and cancels Android status-bar notifications for downloads, finished installs, updates,
 * push messages and an update summary. All show methods except the multi-icon summary write into
 * one shared NotificationCompat.Builder. Settings from an earlier call, such as ongoing,
 * auto-cancel, small icon, ticker, defaults and content intent, carry into later notifications
 * unless the next method overwrites them. The push, app and formatted notifications are posted
 * only when the language group read at construction is "vn". The update summary is either a
 * formatted notification for fewer than three icons, or a custom expanded view built on a
 * background thread from cached or downloaded icons.
 */
package app.hunter.com.commons;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ContentManagementActivity;
import app.hunter.com.GCMIntentService;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NotificationHelper {
	private static final String actoauds = "actoauds";
    private static final String actoaud = "actoaud";


	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private Context context;
	/**
	 * Fallback large icon used when callers pass null. It is picked by SDK level in the
	 * constructor, and showUpdateSummary assigns it again.
	 */
	private Bitmap defaultLargeIcon;
	/**
	 * Decoded again on every showAppNotification call.
	 */
	private Bitmap launcherIcon;
	/**
	 * Read once here, so a later change to the default language group is not seen by this helper.
	 */
	private String region;

	/**
	 * Tag of the multi-icon update summary, posted with id 0; cancelNotificationByTag needs this
	 * tag and id 0 to remove it.
	 */
	public static final String updateNotificationTag = "noti_update_app";
	/**
	 * Untagged id of the short update summary posted through showFormattedNotification.
	 */
	private static final int updateNotificationId = 5;
	
	private static final int requestCodeA = 244;
	private static final int requestCodeB = 245;

	/**
	 * Resolves the NotificationManager and creates the single builder that the show methods reuse.
	 * Below Lollipop the large icon is the launcher bitmap, and from Lollipop on it is the white
	 * icon.
	 */
	public NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_noti_launcher);
        }else{
            defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_noti_white);
        }
		region = AppVnApplication.getDefaultLanguageGroup();
	}

	/**
	 * Marks the shared builder ongoing with the system download icon. The ticker wraps the name in
	 * quotes, so prefix "Downloading" and appName "Maps" give Downloading "Maps". Auto-cancel is
	 * not touched, so a value set by an earlier call stays.
	 */
	public void showOngoingNotification(int notificationId, String appName, String versionNumber,
			String prefix, PendingIntent pendingIntent) {
		notificationBuilder.setOngoing(true);
		notificationBuilder.setTicker(prefix + " \"" + appName + "\"");
		notificationBuilder
				.setSmallIcon(android.R.drawable.stat_sys_download);
		notificationBuilder.setLargeIcon(defaultLargeIcon);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setContentText(versionNumber);
		notificationBuilder.setContentTitle(appName);
		notificationManager.notify(notificationId,
				notificationBuilder.build());
	}

	public void cancelNotification(int notificationId) {
		notificationManager.cancel(notificationId);
	}
	
	/**
	 * Only text, large icon and title are set. Ongoing, small icon, ticker and content intent are
	 * whatever an earlier call left on the shared builder, for example showOngoingNotification.
	 */
	public void showDownloadingNotification(int notificationId, String appName){
		notificationBuilder.setContentText(context.getResources().getString(
				R.string.downloading));
		notificationBuilder.setLargeIcon(defaultLargeIcon);
		notificationBuilder.setContentTitle(appName);
		notificationManager.notify(notificationId, notificationBuilder.build());
		
	}
	
	/**
	 * Like showDownloadingNotification, it relies on builder state left by earlier calls and
	 * changes only the text, the icon and the title.
	 */
	public void showPausedNotification(int notificationId, String appName){
		notificationBuilder.setContentText(context.getResources().getString(
				R.string.paused));
		notificationBuilder.setLargeIcon(defaultLargeIcon);
		notificationBuilder.setContentTitle(appName);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

    /**
     * Turns the same builder into a finished, dismissible notification. Ongoing is cleared and
     * auto-cancel is set, so a tap removes it; a null largeIcon falls back to defaultLargeIcon.
     */
    public void showCompletedNotification(int notificationId, Bitmap largeIcon,
                                          String appName, String versionName, String tickerPrefix, PendingIntent pendingIntent){
        if (null == largeIcon) {
            largeIcon = defaultLargeIcon;
        }
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setTicker(tickerPrefix + " \"" + appName + "\"");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentText(versionName);
        notificationBuilder.setContentTitle(appName);
        notificationManager.notify(notificationId,
                notificationBuilder.build());
    }

    /**
     * Same settings as showCompletedNotification, including the null largeIcon fallback and
     * auto-cancel, but with the app's own small icon.
     */
    public void showNotificationWithResIcon(int notificationId, Bitmap largeIcon,
                                            int smallIcon,String appName, String versionName, String tickerPrefix, PendingIntent pendingIntent){
        if (null == largeIcon) {
            largeIcon = defaultLargeIcon;
        }
        notificationBuilder.setOngoing(false);
        // the passed small icon is replaced by the version-specific app icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            smallIcon = R.drawable.ic_noti_launcher;
        }else{
            smallIcon = R.drawable.icon_noti_white;
        }
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setTicker(tickerPrefix + " \"" + appName + "\"");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentText(versionName);
        notificationBuilder.setContentTitle(appName);
        notificationManager.notify(notificationId,
                notificationBuilder.build());
    }

    /**
     * Auto-cancel is false, so a tap runs the intent but leaves the notification showing until it
     * is cancelled by id.
     */
    public void showUpdateNotification(int notificationId, Bitmap largeIcon,
									  String appName, String versionName, String tickerPrefix, PendingIntent pendingIntent){
		if (null == largeIcon) {
			largeIcon = defaultLargeIcon;
		}
		notificationBuilder.setOngoing(false);
		notificationBuilder.setSmallIcon(R.drawable.btn_app_update);
		notificationBuilder.setLargeIcon(largeIcon);
		notificationBuilder.setTicker(tickerPrefix + " \"" + appName + "\"");
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setContentText(versionName);
		notificationBuilder.setContentTitle(appName);
		notificationManager.notify(notificationId,
				notificationBuilder.build());
	}
    
    /**
     * Reads the push payload from extras: alert, title, link_url, action, avatar and the optional
     * gp flag. Nothing is posted unless the region is "vn" and action is non-empty. Every push
     * uses the fixed id 303, so a new push replaces the one already shown. If the action matches
     * no branch, or its link is missing, the pending intent wraps the empty Intent created below.
     */
    public void showPushNotification(Bundle extras){
        if(region.equalsIgnoreCase("vn")){
            String alert = extras.getString("alert");
            String title = extras.getString("title");
            String content = extras.getString("content");
            String url_link = extras.getString("link_url");
            String type = extras.getString("action");
            String avatar = extras.getString("avatar");
            boolean isGp = false;
            // Without a "gp" key, isGp stays false.
            if(extras.containsKey("gp")){
                isGp = extras.getBoolean("gp");
            }
            Log.i("NotiHelper","gp"+isGp+type);
            Intent iNotification = new Intent();
            if (! TextUtils.isEmpty(type)){
                if (type.equals(GCMIntentService.PushActionType.OPEN_APP_DETAIL)){
                    // The literal string "null" is treated the same as a missing link.
                    if (! TextUtils.isEmpty(url_link) && ! url_link.equals("null")){
                        // Opens the item screen for the id carried in link_url, marking push as
                        // the referrer.
                        iNotification = new Intent(context, ItemBrokerActivity.class);
                        iNotification.putExtra("application_id",url_link);
                        iNotification.putExtra("_prev_scr", "/Notification");
                        iNotification.putExtra("_key_referer","push");
                        iNotification.putExtra("_store_","apps");
                        iNotification.putExtra("gp",isGp);
                        iNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }else if (type.equals(GCMIntentService.PushActionType.OPEN_MARKET) && url_link != null){
                    // A missing link leaves the intent empty. Links already pointing at a market or the
                    // Play site are opened as they are; anything else is treated as a package
                    // name.
                    if(url_link.contains(":") && (url_link.contains("market") || url_link.contains("play.google.com")))
                        iNotification = new Intent("android.intent.action.VIEW", Uri.parse(url_link));
                    else
                        iNotification = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + url_link ));
                }else if(type.equals(GCMIntentService.PushActionType.OPEN_URL)){
                    // Opens the link in whatever activity handles ACTION_VIEW for that URI.
                    if (! TextUtils.isEmpty(url_link) && ! url_link.equals("null")){
                        iNotification = new Intent(Intent.ACTION_VIEW);
                        iNotification.setData(Uri.parse(url_link));
                        iNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (type.equals(GCMIntentService.PushActionType.OPEN_APP)) {
                    iNotification = new Intent(context, SplashActivity.class);
                    iNotification.putExtra("gp",isGp);
                    iNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // These settings apply to every non-empty action, recognised or not.
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setTicker(title);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setLargeIcon(defaultLargeIcon);


                // Below Lollipop a colored notification icon is used; from Lollipop on, the white
                // icon.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                }else{
                    notificationBuilder.setSmallIcon(R.drawable.icon_noti_white);
                }
                // Request code 0 with update-current means an existing pending intent with equal intent
                // data is reused with the new extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, iNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.setContentText(alert);
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                // DEFAULT_ALL turns on sound, vibration and lights. Nothing in this class resets
                // it, so later notifications from this helper inherit it.
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationManager.notify(303, notificationBuilder.build());
            }
        }
        
    }

    /**
     * The flag argument is the notification id, so equal flags replace each other. The
     * notification is both ongoing and auto-cancel. The ticker is content followed by the quoted
     * title.
     */
    public void showAppNotification(String title, String content, PendingIntent resultPendingIntent, String description, int flag){
        if(region.equalsIgnoreCase("vn")){
            launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setTicker(content + " \"" + title + "\"");

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            }else{
                notificationBuilder.setSmallIcon(R.drawable.icon_noti_white);
            }


            notificationBuilder.setLargeIcon(launcherIcon);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setContentText(description);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationManager.notify(flag, notificationBuilder.build());
        }
    }


    /**
     * The title is String.format(format, value); for example, format "%d updates" with value 2
     * gives "2 updates". Ongoing is not set here, so it keeps whatever value an earlier call left.
     */
    public void showFormattedNotification(int notificationId, String format, int value, String text,
										  PendingIntent pendingIntent) {
		if(region.equalsIgnoreCase("vn")) {
			notificationBuilder.setAutoCancel(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setSmallIcon(R.drawable.ic_notification);
			}else{
				notificationBuilder.setSmallIcon(R.drawable.icon_noti_white);
			}

			notificationBuilder.setLargeIcon(defaultLargeIcon);
			notificationBuilder.setContentIntent(pendingIntent);
			notificationBuilder.setContentText(text);
			notificationBuilder.setContentTitle(String.format(
					format, value));
			Notification notification = notificationBuilder.build();
			notificationManager.notify(notificationId, notification);
		}
	}

    /**
     * Chooses between two forms by the number of icon paths. Below three, including zero, it posts
     * a formatted notification under id 5, with the count as the value, and only in region "vn".
     * From three on, it builds the icon summary off the calling thread and posts it under the
     * update tag regardless of region. That background path uses the field context, not this
     * parameter.
     */
    public void showUpdateSummary(final Context context, final ArrayList<String> appIconPaths) {
		if (appIconPaths.size() < 3) {
            String title = context.getResources().getString(R.string.avaiable_apps_update);
            String text = context.getResources().getString(R.string.click_to_view_update_detail_notification);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This replaces the shared fallback icon, so later show calls on this helper use
                // the newly decoded bitmap.
                defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_noti_launcher);
            }else{
                defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_noti_white);
            }
            Intent noti = new Intent(context, ContentManagementActivity.class);
            Bundle bundle = new Bundle();
            // Tab index 2 is passed to ContentManagementActivity through the start_current_tab
            // extra.
            bundle.putInt("start_current_tab", 2);
            noti.putExtras(bundle);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_UPDATE_CURRENT);
            showFormattedNotification(updateNotificationId,title, appIconPaths.size(), text, resultPendingIntent);
		} else {
			// icons may have to be downloaded, so the notification is built off the calling thread
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Notification notification = new Notification();
					notification = buildUpdateNotification(appIconPaths);
                    if (notification !=null)
                        notificationManager.notify(updateNotificationTag, 0, notification);
				}
			});
			thread.start();
        }

	}
	
	/**
	 * The manager is assigned in the constructor; the null check only guards the cancel call.
	 */
	public void cancelNotificationIfReady(int notificationId) {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}
	
	public void cancelNotificationByTag(String tag, int notificationId) {
		if (notificationManager != null) {
			notificationManager.cancel(tag, notificationId);
		}
	}


	
	/**
	 * Runs on the background thread from showUpdateSummary. Each icon is looked up in the icon
	 * cache directory by its derived file name. If the file is absent, the icon is downloaded from
	 * the path as a URL and saved into the cache. An IOException skips only that icon, so the
	 * bitmap list can be shorter than the path list. The result is a new notification from a local
	 * builder, with a custom expanded view.
	 */
	private Notification buildUpdateNotification(ArrayList<String> appIconPaths){
		Notification notification = null;
		int count = 0;
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < appIconPaths.size(); i++) {
			try {
				File file = new File(StorageUtils.APP_ICON_DIR + AppUtil.getFileName(appIconPaths.get(i)));
                URL url = null;
                Bitmap b = null;
                if(file.exists()) {
                    b = BitmapFactory.decodeFile(file.getAbsolutePath());
                    bitmaps.add(b);
                }
                else {
                    url = new URL(appIconPaths.get(i));
                    b = BitmapFactory.decodeStream((InputStream) url.getContent());
				bitmaps.add(b);
                    StorageUtils.saveBitmap(b, file.getAbsolutePath(), 68);
                }


			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Intent noti = new Intent(context, ContentManagementActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("start_current_tab", 2);
		noti.putExtras(bundle);
		PendingIntent resultPendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(ContentManagementActivity.class);
			stackBuilder.addNextIntent(noti);
			resultPendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			resultPendingIntent = PendingIntent.getActivity(context, 0, noti, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// at most 8 icons are shown
		if (bitmaps.size() > 8) {
			count = 8;
		} else {
			count = bitmaps.size();
		}
		RemoteViews contentViewBig = new RemoteViews(context.getPackageName(),
				R.layout.notification_update_layout);
		// set the texts
		contentViewBig.setTextViewText(R.id.text_view,
				context.getResources().getString(R.string.avaiable_apps_update, count));

        contentViewBig.setTextViewText(R.id.text_view_content,
                context.getResources().getString(R.string.click_to_view_update_detail_notification));

		// setting Views
		for (int i = 0; i < count; i++) {
			if (i == 0)
				contentViewBig.setImageViewBitmap(R.id.icon1, bitmaps.get(i));
			else if(i == 1)
				contentViewBig.setImageViewBitmap(R.id.icon2, bitmaps.get(i));
			else if(i == 2)
				contentViewBig.setImageViewBitmap(R.id.icon3, bitmaps.get(i));
			else if(i == 3)
				contentViewBig.setImageViewBitmap(R.id.icon4, bitmaps.get(i));
			else if(i == 4)
				contentViewBig.setImageViewBitmap(R.id.icon5, bitmaps.get(i));
			else if(i == 5)
				contentViewBig.setImageViewBitmap(R.id.icon6, bitmaps.get(i));
			else if(i == 6)
				contentViewBig.setImageViewBitmap(R.id.icon7, bitmaps.get(i));
			else if(i == 7)
				contentViewBig.setImageViewBitmap(R.id.icon8, bitmaps.get(i));
			else if(i == 8)
				contentViewBig.setImageViewBitmap(R.id.icon9, bitmaps.get(i));
			else if(i == 9)
				contentViewBig.setImageViewBitmap(R.id.icon10, bitmaps.get(i));
		}
		
		// Hides the unused slots from icon10 down to the one after the last filled slot. With
		// count 6 it hides icon7 to icon10. Because count is at most 8, icon9 and icon10 are
		// always hidden.
		for (int i = 10; i > count; i--) {
			if (i == 1)
				contentViewBig.setViewVisibility(R.id.icon1, View.GONE);
			else if(i == 2)
				contentViewBig.setViewVisibility(R.id.icon2, View.GONE);
			else if(i == 3)
				contentViewBig.setViewVisibility(R.id.icon3, View.GONE);
			else if(i == 4)
				contentViewBig.setViewVisibility(R.id.icon4, View.GONE);
			else if(i == 5)
				contentViewBig.setViewVisibility(R.id.icon5, View.GONE);
			else if(i == 6)
				contentViewBig.setViewVisibility(R.id.icon6, View.GONE);
			else if(i == 7)
				contentViewBig.setViewVisibility(R.id.icon7, View.GONE);
			else if(i == 8)
				contentViewBig.setViewVisibility(R.id.icon8, View.GONE);
			else if(i == 9)
				contentViewBig.setViewVisibility(R.id.icon9, View.GONE);
			else if(i == 10)
				contentViewBig.setViewVisibility(R.id.icon10, View.GONE);
		}
		// With five or fewer icons, the rowNd view is hidden as well.
		if(count <= 5)
			contentViewBig.setViewVisibility(R.id.rowNd, View.GONE);

        // A fresh local builder is used, so state on the shared builder does not leak into the
        // summary. Auto-cancel is false, so a tap leaves the summary showing.
        NotificationCompat.Builder mBuilder;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(false)
                    .setContentIntent(resultPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(context.getResources().getString(R.string.click_to_view_update_detail_notification))
                    .setContentTitle(context.getResources().getString(R.string.avaiable_apps_update, count));

        }else{
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_noti_white)
                    .setAutoCancel(false)
                    .setContentIntent(resultPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(context.getResources().getString(R.string.click_to_view_update_detail_notification))
                    .setContentTitle(context.getResources().getString(R.string.avaiable_apps_update, count));

        }

		notification = mBuilder.build();
		// make the notification use the new Custom BigContentView
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewBig;
		}
		return notification;
	}
}
