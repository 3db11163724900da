/*
 * Downloads one image into the icon cache folder under a given file name, registers it in the
 * MediaStore and writes the bytes through the content resolver. doInBackground hands the first
 * execute argument to downloadFile, which returns true only after the whole body has been copied.
 * onPostExecute then broadcasts "download_wall_complete" with the file name, or logs the stored
 * error message. An existing file that ImageInfo can parse is kept and reported as false without
 * downloading, while an unparseable one is deleted and fetched again.
 */
package app.hunter.com.commons;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import app.hunter.com.util.ImageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CacheIconDownloader extends AsyncTask<String, Integer, Boolean> {

    private static final String LOG_TAG = "CacheIconDownloader";
    private static final String CACHE_DIR = StorageUtils.CACHE_ICON_DIR;

    private Context context;
    private String filePath = "";
    private String fileName = "";
    /**
     * Default message, kept when false is returned because a readable file already exists; any
     * exception during the download replaces it with the exception's message.
     */
    private String errorMessage = "file exists already!";

    public CacheIconDownloader(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadResult(result);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return doDownload(params);
    }

    protected Boolean doDownload(String... params) {
        return downloadFile(params[0]);
    }

    protected void onDownloadResult(Boolean result) {
        if (result) {
            Log.e(LOG_TAG, "download image is successfull .");
            Intent i = new Intent("download_wall_complete");
            i.putExtra("name", fileName);
            context.sendBroadcast(i);

        } else {
            Log.e(LOG_TAG, "download image is fail ." + errorMessage);
        }
    }

    private boolean downloadFile(String downloadUrl) {

        boolean result = false;
        try {
            Log.e(LOG_TAG, "download start, url: " + downloadUrl);
            File dir = new File(CACHE_DIR);
            dir.mkdirs();
            filePath = CACHE_DIR + fileName;
            File newFile = new File(dir, fileName);

            if (newFile.exists()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setInput(new FileInputStream(newFile.getAbsolutePath()));
                imageInfo.setDetermineImageNumber(false);
                imageInfo.setCollectComments(false);
                // A successful check means the cached file parses as an image, so the download is
                // skipped.
                if (imageInfo.check()) {
                    result = false;
                    imageInfo = null;
                    Log.e("CacheIcon", "file exists & readable info");
                    return result;
                } else {
                    newFile.delete();
                    Log.e("CacheIcon", "file exists but not complete -> delete file.");
                }
            }
            // The text after the last dot picks the MIME type; a name without a dot uses the whole
            // name as the extension, which yields an empty type unless it is exactly jpg, jpeg or
            // png.
            String type = getMimeType(fileName.substring(fileName.lastIndexOf(".") + 1));
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, newFile.toString());
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DATE_ADDED,
                    System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);

            ContentResolver contentResolver = context.getContentResolver();
            Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The new MediaStore row points at newFile, and its Uri is the output target below, so
            // the bytes reach the file through the content resolver rather than a direct
            // FileOutputStream.
            Uri newUri = contentResolver.insert(base, values);

            // Only the last path segment is URL-encoded: spaces become %20 first, URLEncoder turns
            // that into %2520, and the second replace restores %20. For example "my icon.png" ends
            // as "my%20icon.png" and is rejoined to the unchanged prefix up to the last slash.
            String strEncodeDownload = URLEncoder.encode(
                    downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
                            .replaceAll(" ", "%20"), "UTF-8")
                    .replaceAll("%2520", "%20");
            strEncodeDownload = downloadUrl.substring(0,
                    downloadUrl.lastIndexOf("/") + 1)
                    + strEncodeDownload;
            URL url = new URL(strEncodeDownload);

            HttpURLConnection getConnection = (HttpURLConnection) url
                    .openConnection();
            getConnection.connect();
            // The length is -1 when the server sends none, which makes the percentages below
            // negative; a length of 0 makes the long division throw ArithmeticException, which the
            // catch turns into false.
            long fileLength = getConnection.getContentLength();

            // The body is read from a second request made by url.openStream, not from
            // getConnection.
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = context.getContentResolver().openOutputStream(
                    newUri);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int oldPercent = -1;
            while ((count = input.read(data)) != -1) {
                // Percent is computed before total grows, so it reflects the bytes written before
                // this chunk, and it is published only when it changes. For example a 10240-byte
                // file read in 1024-byte chunks reports 0, 10, 20 and so on up to 90.
                int percent = (int) ((total * 100) / fileLength);
                total += count;

                if (oldPercent != percent) {
                    oldPercent = percent;
                    publishProgress(percent);
                }

                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            result = true;
            return result;
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        return result;
    }

    /**
     * Maps only the lower-case extensions jpg, jpeg and png; any other extension, including
     * upper-case forms, yields an empty string.
     */
    protected String getMimeType(String extension) {
        String t = "";
         if (extension.equals("jpg") || extension.equals("jpeg")) {
            t = "image/jpeg";
        } else if (extension.equals("png")) {
            t = "image/png";
        }
        return t;
    }
}
