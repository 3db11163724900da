/*
 * Stateless static helpers: package lookups through PackageManager, a connectivity check, number
 * and date formatting, and a layout step that sizes a ListView to all its rows.
 */
package com.evrira.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for the offer wall: installed-app checks, network state and formatting.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * An installed app is one PackageManager can find; a null context or an empty or null name
     * answers false without asking it.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is how PackageManager reports an absent package, so it maps to
            // false.
            return false;
        }
    }

    /** Same as isAppInstalled. */
    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** Same as isAppInstalled. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Needs a non-null context; a missing ConnectivityManager counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Requires an active network that is connected, not only present.
        return info != null && info.isConnected();
    }

    /** Coins with thousands separators, e.g. 12500 gives "12,500". */
    public static String formatPoint(int point) {
        return String.format(Locale.US, "%,d", point);
    }

    /** A date given in seconds since 1970, as dd/MM/yyyy. */
    public static String formatDate(int seconds) {
        // Multiplying by 1000L makes the product a long: 1700000000 × 1000 would overflow an int.
        // The date uses the device's default time zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so a list inside a scrolling
     * parent shows all its rows.
     */
    public static void fixListViewHeight(final ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        // Space left for rows inside the list's padding; it is zero or negative before the list is
        // laid out.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // With a known width rows may wrap within it (AT_MOST); without one they are measured at
        // their natural width (UNSPECIFIED).
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width),
                width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for every position, since no convertView is passed.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows: 3 rows of 40 px, 2 px dividers and no padding give 120 +
        // 2 × 2 = 124.
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom()
                + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
        if (listView.getWidth() == 0) {
            // Not laid out yet: measured again once the list has its width.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView.getWidth() > 0)
                        fixListViewHeight(listView);
                }
            });
        }
    }
}
