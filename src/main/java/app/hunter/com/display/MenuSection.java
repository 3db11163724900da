/*
 * Maps each app section to a local cache directory and, using the section's current sub type or
 * content type, to a hashed script file path inside that directory. Each enum constant carries two
 * mutable fields, set at declaration or later through the setters, and getScriptPath reads them at
 * call time. Callers therefore set the wanted type on the shared constant before asking for a
 * path. getScriptPath first resolves the directory with getFolderPath, creates it if needed, picks
 * a base file name, then joins the directory and the hashed name.
 */
package app.hunter.com.display;

import android.text.TextUtils;

import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.StorageUtils;

import java.io.File;

/**
 * Section type
 */
public enum MenuSection {

    /**
     * The two YOUTUBE constants use the no-argument constructor, so both subType and contentType
     * start null; HOME starts with APP_SUB and each store constant starts with TOP_HOT_CONTENT.
     */
    YOUTUBE_PLAYLIST, YOUTUBE_PLAYLIST_ITEMS, HOME(SubType.APP_SUB), APP_STORE(ContentType.TOP_HOT_CONTENT),

    GAME_STORE(ContentType.TOP_HOT_CONTENT),

    EBOOK_STORE(ContentType.TOP_HOT_CONTENT),

    COMIC_STORE(ContentType.TOP_HOT_CONTENT),

    FILM_STORE(ContentType.TOP_HOT_CONTENT),

    WALLPAPER_STORE(ContentType.TOP_HOT_CONTENT),

    RINGTONE_STORE(ContentType.TOP_HOT_CONTENT);

    /**
     * Read by getScriptPath only for HOME; enum constants are single shared instances, so a value
     * set here is seen by every caller in the process.
     */
    private SubType subType;

    /**
     * Read by getScriptPath for the store sections; like subType it lives on the shared constant,
     * so the last setContentType call wins for all callers.
     */
    private ContentType contentType;

    /**
     * Leaves both type fields null, which getScriptPath treats as having no typed script.
     */
    MenuSection() {
    }

    MenuSection(SubType subType) {
        this.subType = subType;
    }

    MenuSection(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Changes the shared constant, not a copy, so it affects every later getScriptPath call for
     * this section until it is set again.
     */
    public void setSubType(SubType subType) {
        this.subType = subType;
    }

    public SubType getSubType() {
        return subType;
    }

    /**
     * Like setSubType, this changes the type for every later getScriptPath call on this constant,
     * so set it just before resolving a path.
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Returns the StorageUtils directory for the section, and both YouTube sections share one
     * directory. A null section throws NullPointerException at the switch, as any Java switch on
     * an enum does.
     */
    public static String getFolderPath(MenuSection section) {
        String folderPath = null;

        switch (section) {
            case HOME:
                folderPath = StorageUtils.HOME_PROMOTE_DIR;
                break;
            case APP_STORE:
                folderPath = StorageUtils.STORE_APP_DIR;
                break;
            case GAME_STORE:
                folderPath = StorageUtils.STORE_GAME_DIR;
                break;
            case EBOOK_STORE:
                folderPath = StorageUtils.STORE_EBOOK_DIR;
                break;
            case COMIC_STORE:
                folderPath = StorageUtils.STORE_COMIC_DIR;
                break;
            case FILM_STORE:
                folderPath = StorageUtils.STORE_FILM_DIR;
                break;
            case WALLPAPER_STORE:
                folderPath = StorageUtils.STORE_WALL_DIR;
                break;
            case RINGTONE_STORE:
                folderPath = StorageUtils.STORE_RING_DIR;
                break;
            case YOUTUBE_PLAYLIST:
                folderPath = StorageUtils.YOUTUBE_CHANNEL_DIR;
                break;
            case YOUTUBE_PLAYLIST_ITEMS:
                folderPath = StorageUtils.YOUTUBE_CHANNEL_DIR;
                break;
        }

        return folderPath;
    }

    /**
     * Returns null when the directory is null or empty, or when the section's current type has no
     * file name. For YOUTUBE_PLAYLIST_ITEMS, cateId must be non-empty; every other section ignores
     * it.
     */
    public static String getScriptPath(MenuSection section, String cateId) {
        String folderPath = getFolderPath(section);
        String fileName = null;

        if (!TextUtils.isEmpty(folderPath)) {
            File folderFile = new File(folderPath);
            // Creates the directory and any missing parents when it is absent or exists only as a
            // plain file, before the name is chosen.
            if (!folderFile.exists()
                    || (folderFile.exists() && !folderFile.isDirectory())) {
                folderFile.mkdirs();
            }

            switch (section) {
                case HOME:
                    // Only APP_SUB, BANNER, RINGTONE and WALLPAPER have names; COLLECTIONS or a
                    // null subType leaves fileName null.
                    if (section.getSubType() == SubType.APP_SUB)
                        fileName = "promote-app.js";
                    else if (section.getSubType() == SubType.BANNER)
                        fileName = "promote-banner.js";
                    else if (section.getSubType() == SubType.RINGTONE)
                        fileName = "promote-ring.js";
                    else if (section.getSubType() == SubType.WALLPAPER)
                        fileName = "promote-wall.js";
                    break;
                case APP_STORE:
                    // Every one of the eleven ContentType values has a name here, so APP_STORE
                    // yields a path whenever contentType is non-null.
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "app-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "app-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "app-topdownload.js";
                    else if (section.getContentType() == ContentType.TOP_HOT_BANNER)
                        fileName = "app-tophot-banner.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_BANNER)
                        fileName = "app-topnew-banner.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_BANNER)
                        fileName = "app-topdownload-banner.js";
                    else if (section.getContentType() == ContentType.TOP_HOT_HEADER_BANNER)
                        fileName = "app-tophot-headerbanner.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_HEADER_BANNER)
                        fileName = "app-topnew-headerbanner.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_HEADER_BANNER)
                        fileName = "app-topdownload-headerbanner.js";
                    else if (section.getContentType() == ContentType.COLLECTION)
                        fileName = "app-collection.js";
                    else if (section.getContentType() == ContentType.CATEGORY)
                        fileName = "app-category.js";
                    break;
                case GAME_STORE:
                    // Only these five content types give a game script; any other value, including
                    // null, leaves fileName null.
                    if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "game-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "game-topdownload.js";
                    else if (section.getContentType() == ContentType.CATEGORY)
                        fileName = "game-category.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_BANNER)
                        fileName = "game-topnew-banner.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_BANNER)
                        fileName = "game-topdownload-banner.js";
                    break;
                case EBOOK_STORE:
                    // The ebook, comic, film, wallpaper and ringtone stores each accept only the
                    // three *_CONTENT types; banner, header banner, collection, category and null
                    // give no name.
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "ebook-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "ebook-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "ebook-topdownload.js";
                    break;
                case COMIC_STORE:
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "comic-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "comic-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "comic-topdownload.js";
                    break;
                case FILM_STORE:
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "film-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "film-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "film-topdownload.js";
                    break;
                case WALLPAPER_STORE:
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "wall-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "wall-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "wall-topdownload.js";
                    break;
                case RINGTONE_STORE:
                    if (section.getContentType() == ContentType.TOP_HOT_CONTENT)
                        fileName = "ring-tophot.js";
                    else if (section.getContentType() == ContentType.TOP_NEW_CONTENT)
                        fileName = "ring-topnew.js";
                    else if (section.getContentType() == ContentType.TOP_DOWNLOAD_CONTENT)
                        fileName = "ring-topdownload.js";
                    break;
                case YOUTUBE_PLAYLIST:
                    fileName = "youtube-playlist.js";
                    break;
                case YOUTUBE_PLAYLIST_ITEMS:
                    // The category id becomes part of the name, so each category gets its own
                    // cache file. For example, cateId "42" gives "youtube-playlist-items-42.js",
                    // while a null or empty cateId gives null.
                    if (!TextUtils.isEmpty(cateId)) {
                        fileName = "youtube-playlist-items-" + cateId + ".js";
                    }
                    break;
            }
        }

        if (fileName != null) {
            // The base name is passed through AppUtil.md5 and appended to folderPath with no
            // separator added, so the result lies inside the folder only when folderPath already
            // ends with one.
            fileName = folderPath + AppUtil.md5(fileName);
        }

        return fileName;
    }

    /**
     * Chooses which HOME script getScriptPath uses; COLLECTIONS has no mapping there.
     */
    public enum SubType {
        APP_SUB, BANNER, WALLPAPER, RINGTONE, COLLECTIONS
    }

    /**
     * Chooses which store script getScriptPath uses; which values map to a file depends on the
     * section, and APP_STORE covers all eleven.
     */
    public enum ContentType {
        TOP_NEW_BANNER, TOP_NEW_HEADER_BANNER, TOP_NEW_CONTENT,

        TOP_HOT_BANNER, TOP_HOT_HEADER_BANNER, TOP_HOT_CONTENT,

        TOP_DOWNLOAD_BANNER, TOP_DOWNLOAD_HEADER_BANNER, TOP_DOWNLOAD_CONTENT,

        COLLECTION, CATEGORY;
    }
}
