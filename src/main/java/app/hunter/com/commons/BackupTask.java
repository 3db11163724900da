/*
 * Exports one app's APK to a backup directory on a background thread while a progress dialog is
 * shown, then toasts success or failure. onPreExecute opens the dialog on the UI thread,
 * doInBackground hands the first execute argument to AppUtil.exportApk, and onPostExecute toasts
 * the outcome and dismisses the dialog.
 */
package app.hunter.com.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.view.ProgressDialogs;

public class BackupTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String appName;
    private String backupDirectory;
    private ProgressDialog progressDialog;

    public BackupTask(Context context, String apkName, String backupDirectory) {
        this.context = context;
        this.appName = apkName;
        this.backupDirectory = backupDirectory;
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return runBackup(params);
    }

    protected void showResult(String result) {
        // Only the exact string "error" counts as failure; every other result from exportApk is
        // reported as success.
        if (result.equals("error")) {
            AppVnApplication.showToast(
                    context.getResources().getString(R.string.backup_fail, appName), AppVnApplication.MessageType.ERROR);
        } else {
            AppVnApplication.showToast(
                    context.getResources().getString(R.string.backup_success, appName), AppVnApplication.MessageType.INFO);
        }

        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialogs.show(context, R.string.backing_up,
                context.getResources().getString(R.string.backing_up, appName));
    }

    protected String runBackup(String... params) {
        // Only the first execute argument is used, as the APK to export, so execute must receive
        // at least one.
        String apk = params[0];
        return AppUtil.exportApk(context, apk, backupDirectory);
    }
}
