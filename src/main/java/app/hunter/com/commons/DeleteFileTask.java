/*
 * Deletes a list of file paths on a background thread, optionally showing a progress dialog from
 * onPreExecute until onPostExecute. Each path is deleted either directly or, for files under a
 * custom movies root, through ExternalStorageUtil.deleteFile. The outcome becomes an Integer code
 * that onPostExecute hands to handleResult, which reports it to the LifecycleListener and closes
 * the dialog.
 */
package app.hunter.com.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.listeners.LifecycleListener;
import app.hunter.com.view.ProgressDialogs;

import java.io.File;

public class DeleteFileTask extends AsyncTask {

    private boolean showProgress = false;
    private LifecycleListener callback;
    private ProgressDialog progressDialog;
    private Context context;

    public DeleteFileTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public void setCallback(LifecycleListener callback) {
        this.callback = callback;
    }

    protected void handleResult(Integer result) {
        // The callback fires only when showProgress is set; a code of 0 maps to onStop and 1 to
        // onStart.
        if (callback != null && showProgress) {
            if (result == 0) {
                callback.onStop();
            } else {
                callback.onStart();
            }
        }
        if (showProgress) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialogs.show(context,R.string.deleting_file,null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Every param must be a String, because copying into a String[] throws ArrayStoreException
        // otherwise.
        return deleteFiles(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Integer)o);
    }

    protected Integer deleteFiles(String... paths) {
        boolean result = false;
        Integer code = 0;
        // result is overwritten for each existing file, so the code reflects only the last
        // existing path: deleting a and then failing on b gives 0, and if every path is missing
        // the code stays 0.
        for (int i =0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (!file.exists()) {
                code = 0;
                continue;
            }

            String rootPath = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
            // The SD-card route is taken only when the stored root differs from the default
            // MOVIES_DIR and the file's absolute path contains that root.
            if (file.getAbsolutePath().contains(rootPath) && !rootPath.equals(StorageUtils.MOVIES_DIR)) {
                Log.i("DeleteFileTask", "File is on SDCard not internal storage, it must be a movie so delete use the other way.");
                result = ExternalStorageUtil.deleteFile(context,file);
            } else {
                result = file.delete();
            }
        }
        if (result) {
            code = 1;
        }
        return code;
    }
}
