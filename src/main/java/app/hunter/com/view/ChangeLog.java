package app.hunter.com.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import app.hunter.com.R;
import app.hunter.com.model.AppStoreVnUpdateData;

/**
 * ChangeLog helps create and show a simple dialog that informs the user of the most
 * recent changelog.
 */
public class ChangeLog {

    /**
     * Static, so every instance shares the title of the most recently built one.
     */
    private static String dialogTitle = "";
    private static final String LOG_TAG = "ChangeLog";
    private static final String EMPTY_STRING = "";
    // this is the key for storing the version name in SharedPreferences
    private static final String PREFS_VERSION_KEY = "PREFS_VERSION_KEY";
    private static final String END_OF_CHANGE_LOG = "END_OF_CHANGE_LOG";

    private static enum ListType {
        NONE, ORDERED, UNORDERED
    }

    private final Activity activity;
    private ListType listType = ListType.NONE;
    private StringBuffer htmlBuffer = null;

    private String lastVersion;
    private String appVersion;

    public String getLastVersion() {
        return lastVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Constructor. Uses the default preferences.
     *
     * @param activity the activity to use as context to get preferences
     */
    public ChangeLog(Activity activity, String title) {
        this(activity, PreferenceManager.getDefaultSharedPreferences(activity), title);
    }

    /**
     * Constructor
     *
     * @param activity the activity to use for package manager and as dialog context
     */
    public ChangeLog(Activity activity, SharedPreferences preferences, String title) {
        this.activity = activity;
        dialogTitle = title;
        // get last version and current version
        lastVersion = preferences.getString(PREFS_VERSION_KEY, EMPTY_STRING);
        Log.d(LOG_TAG, "lastVersion: " + lastVersion);
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure appVersion is empty; with no stored version, isVersionChanged then
            // returns false.
            appVersion = EMPTY_STRING;
            Log.e(LOG_TAG, "could not get version name from manifest!");
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "appVersion: " + appVersion);
    }

    /**
     * @return <code>true</code> if the stored version differs from the app version
     */
    public boolean isVersionChanged() {
        return lastVersion.equals(appVersion) == false;
    }

    /**
     * Is this the first run ever? (or has "PREFS_VERSION_KEY" been deleted?)
     *
     * @return <code>true</code> if PREFS_VERSION_KEY didn't exist
     */
    public boolean isFirstRun() {
        return EMPTY_STRING.equals(lastVersion);
    }

    /**
     * @return an AlertDialog with the change log displayed, the full variant on first run
     */
    public AlertDialog createDialog(final AppStoreVnUpdateData updateData) {
        // First run shows the full variant; later runs show the short one with a "more" button.
        return (isFirstRun()) ? createFullDialog(updateData) : buildDialog(updateData, false);
    }

    /**
     * @return an AlertDialog with a full change log displayed
     */
    public AlertDialog createFullDialog(final AppStoreVnUpdateData updateData) {
        return buildDialog(updateData, true);
    }

    private AlertDialog buildDialog(final AppStoreVnUpdateData updateData, boolean full) {
        WebView wv = new WebView(activity);
        wv.setBackgroundColor(Color.WHITE);
        // Null base URL: the HTML from the update data is rendered as-is with UTF-8.
        wv.loadDataWithBaseURL(null, getChangeLogText(updateData, full), "text/html", "UTF-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through its buttons; OK and Cancel both finish
        // the activity.
        builder
                .setTitle((full) ? dialogTitle : activity.getResources().getString(R.string.changelog_title))
                .setView(wv)
                .setCancelable(false)
                // OK button
                .setPositiveButton(activity.getResources().getString(R.string.changelog_ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        dialog.dismiss();
                    }
                })
                // Cancel button
                .setNegativeButton(activity.getResources().getString(R.string.changelog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                        dialog.dismiss();
                    }
                });

        // show "more ..." button
        if (!full) {
            // Replaces the Cancel button set above: the short dialog has OK and "show full" only,
            // and "show full" opens a new dialog without finishing the activity.
            builder.setNegativeButton(R.string.changelog_show_full, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createFullDialog(updateData).show();
                }
            });
        }
        return builder.create();
    }

    /**
     * Saves the current app version number with a key defined in "PREFS_VERSION_KEY".
     */
    private void saveCurrentVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes to the default preferences even when a different SharedPreferences was passed to
        // the constructor.
        editor.putString(PREFS_VERSION_KEY, appVersion);
        editor.commit();
    }

    /**
     * @return HTML displaying change log
     */
    public String getChangeLog(final AppStoreVnUpdateData updateData) {
        return getChangeLogText(updateData, false);
    }

    /**
     * @return full HTML displaying change log
     */
    public String getFullChangeLog(final AppStoreVnUpdateData updateData) {
        return getChangeLogText(updateData, true);
    }

    /**
     * Returns the message content of the update data.
     *
     * @param full if <code>true</code>, a full log is requested
     * @return HTML as a string
     */
    private String getChangeLogText(final AppStoreVnUpdateData updateData, boolean full) {
        // The full flag has no effect; both variants return the same message content.
        return updateData.getMessContent();
    }

    /**
     * Sets and closes list tags as determined by state transition.
     */
    private void setListType(ListType listType) {
        // Closes the open list before opening another type; setting NONE just closes it.
        // htmlBuffer must be non-null first.
        if (this.listType != listType) {
            closeList();
            if (listType == ListType.ORDERED) {
                htmlBuffer.append("<div class='list'><ol>\n");
            } else if (listType == ListType.UNORDERED) {
                htmlBuffer.append("<div class='list'><ul>\n");
            }
            this.listType = listType;
        }
    }

    /**
     * Closes any open lists.
     */
    private void closeList() {
        if (listType == ListType.ORDERED) {
            htmlBuffer.append("</ol></div>\n");
        } else if (listType == ListType.UNORDERED) {
            htmlBuffer.append("</ul></div>\n");
        }
        // Always reset so a second close appends nothing.
        listType = ListType.NONE;
    }

    void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }
}
