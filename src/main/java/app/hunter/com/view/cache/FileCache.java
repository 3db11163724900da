/*
 * Picks a folder for cached image files, external storage when it is mounted and otherwise the
 * app's private cache folder, maps each URL to a file in that folder, and can delete the files it
 * holds.
 */
package app.hunter.com.view.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {
    
    private File cacheDir;
    
    public FileCache(Context context){
        //Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList");
        else
            cacheDir =context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getFile(String url){
        //We identify images by hashcode. Not perfect, but it works.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void clear(){
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if(files != null)
            for(File f:files)
                f.delete();
    }

}
