/*
 * Wraps one private SharedPreferences file: readers go straight to the file, while writes are
 * staged on a PrefsEditor.
 */
package com.evrira.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The offer wall's own preferences file, with a chainable editor.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "evrira_offer_wall";

    private SharedPreferences preferences;

    public SharedPrefs(Context context) {
        // MODE_PRIVATE keeps the file to this app; the same name always opens the same file, so
        // every SharedPrefs instance shares its values.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps a new Editor, so puts made on one editor are saved only by that editor's
     * commit.
     */
    public PrefsEditor getEditor() {
        return new PrefsEditor(preferences.edit());
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // If the key holds another type, SharedPreferences throws ClassCastException rather than
        // returning defValue.
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Chainable editor: every put returns the editor, and nothing is saved until commit.
     */
    public static class PrefsEditor {

        private SharedPreferences.Editor editor;

        public PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PrefsEditor clear() {
            editor.clear();
            return this;
        }

        /**
         * Writes synchronously and returns false when the save fails.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
