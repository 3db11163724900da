/*
 * Locates files on secondary external volumes and creates or deletes them with plain File calls
 * or, on LOLLIPOP and later, through a DocumentFile tree whose URI is stored in preferences under
 * t_uri_key. Volume roots come from the app's external files directories, getStorageRoot maps a
 * file to one of them, and findOrCreateDocumentFile walks the path below that root inside the
 * tree. ensureDirectory and deleteFile try the File API first and turn to the document tree only
 * when it fails.
 */
package app.hunter.com.commons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Manipulation of files on external storage that might be on an SD card and so have to be accessed
 * by the Storage Access Framework, under LOLLIPOP or later.
 */
public class ExternalStorageUtil {
    private static final String TAG = "ExtLLPStorageUtil";

    /**
     * Returns the DocumentFile for the given file through the stored tree URI, or null.
     * <p/>
     * Missing parts of the path are created along the way: directories, and the last part
     * as a file unless isDirectory is set.
     */
    public static DocumentFile findOrCreateDocumentFile(Context c, File file, boolean isDirectory, SharedPreferences preferences) {

        String storageRoot = getStorageRoot(file, c);
        if (storageRoot != null) {
            String relativePath;
            try {
                // The +1 skips the separator after the root, e.g. root /storage/X and file
                // /storage/X/Movies/a.mp4 give Movies/a.mp4.
                relativePath = file.getCanonicalPath().substring(storageRoot.length() + 1);
            } catch (IOException e) {
                return null;
            }

            // required because of the SAF
            String uriStr = preferences.getString("t_uri_key", null);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri treeUri = Uri.parse(uriStr);
                if (treeUri != null) {
                    DocumentFile parent = DocumentFile.fromTreeUri(c, treeUri);
                    String[] pathOnly = relativePath.split("\\/");
                    // Segments are resolved one level at a time, starting from the document the
                    // tree URI names; an existing entry is reused, so repeated calls create
                    // nothing new.
                    for (int i = 0; i < pathOnly.length; i++) {
                        DocumentFile next = parent.findFile(pathOnly[i]);
                        if (next == null) {
                            // A missing last segment becomes a file with MIME type image unless
                            // isDirectory is set, while missing intermediate segments always
                            // become directories.
                            if (i >= pathOnly.length - 1) {
                                next = isDirectory ? parent.createDirectory(pathOnly[i])
                                        : parent.createFile("image", pathOnly[i]);
                            } else {
                                next = parent.createDirectory(pathOnly[i]);
                            }
                        }
                        parent = next;
                    }

                    return parent;
                }
            }
        }

        return null;
    }

    /**
     * Tests whether a file is on external storage.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExternalStorage(File file, Context context) {
        return getStorageRoot(file, context) != null;
    }

    /**
     * Gets the canonical path of the external storage root above the given file. Does not assume file exists.
     */
    public static String getStorageRoot(File file, Context context) {
        final String[] storageDirs = getExternalStorageRoots(context);

        try {
            for (int i = 0; i < storageDirs.length; i++) {
                // The first root that prefixes the canonical path wins; a file under no listed
                // root, or one whose canonical path cannot be resolved, gives null.
                if (file.getCanonicalPath().startsWith(storageDirs[i])) {
                    return storageDirs[i];
                }
            }
        } catch (IOException e) {
            //error case
            return null;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getExternalStorageRoots(Context c) {
        List<String> rootPaths = new ArrayList<String>();
        for (File file : c.getExternalFilesDirs("external")) {
            // The primary external files dir is skipped, so only secondary volumes count as roots;
            // a path such as /storage/X/Android/data/pkg/files/external is cut at /Android/data to
            // give /storage/X.
            if (file != null && !file.equals(c.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.i(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonicalised so that getStorageRoot's prefix test compares canonical
                        // paths on both sides; on failure the absolute path is kept.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }

                    rootPaths.add(path);
                }
            }
        }

        return rootPaths.toArray(new String[] {});
    }

    /**
     * Ensures that a directory is created and returns whether it is there (or was already)
     */
    public static boolean ensureDirectory(File dir) {
        // An existing non-directory at this path yields false, with no attempt to create anything.
        if (dir.exists()) {
            return dir.isDirectory();
        } else {
            if (dir.mkdirs()) {
                return true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On LOLLIPOP and later, a failed mkdirs falls back to creating each missing
                // directory through the document tree.
                final DocumentFile file = findOrCreateDocumentFile(
                        AppVnApplication.getInstance().getApplicationContext(),
                        dir,
                        true,
                        AppVnApplication.getPrefs());
                return file != null && file.exists();
            }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KITKAT, a raw resource is copied into the app's own external files dir
                    // and deleted again before mkdirs is retried; if that copy fails, the result
                    // is false.
                    final File dummyFile = createDummyFile();
                    if (dummyFile != null) {
                        dummyFile.delete();
                        return dir.isDirectory() || dir.mkdirs();
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
        }
    }

    private static File createDummyFile() {
        File dummyFile = null;
        try {
            dummyFile = copyRawToExternalDir(R.raw.spinning, "mkdirFiles", "spinning.ogg");
        } catch (IOException e) {
            Log.e("ExtLollipop", "Could not copy dummy files.", e);
        }

        return dummyFile;
    }

    private static File copyRawToExternalDir(int rawId, String target, String filename) throws IOException {
        File result = null;

        final File targetDir = AppVnApplication.getInstance().getApplicationContext().getExternalFilesDir(target);
        // getExternalFilesDir returns null when shared storage is unavailable; then nothing is
        // copied and null is returned.
        if (targetDir != null) {
            result = new File(targetDir, filename);
            // An existing copy is returned as is without rewriting; otherwise the resource is
            // streamed in 4096-byte chunks, and errors on close are ignored.
            if (!result.exists()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = AppVnApplication.getInstance().getApplicationContext().getResources().openRawResource(rawId);
                    out = new FileOutputStream(result);

                    byte[] buff = new byte[4096];
                    int read;
                    while ((read = in.read(buff)) != -1) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // Ignore.
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }
        }

        return result;
    }

    public static boolean deleteFile(Context c, File f) {
        boolean result = f.delete();
        if (!result) {
            if (StorageUtils.isLollipopOrLater()) {
                // With isDirectory false, a missing document would be created as a file before the
                // delete; result is true only if the document delete succeeds.
                final DocumentFile df = findOrCreateDocumentFile(c, f, false, AppVnApplication.getPrefs());
                result = df != null && df.delete();
            }
        }
        return result;
    }

}
