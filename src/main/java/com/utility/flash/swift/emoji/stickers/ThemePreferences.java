/*
 * Stores the chosen theme id as an int in a private SharedPreferences file, read and written
 * through one shared instance. The first getInstance call fixes the Context, and later calls
 * return that instance whatever Context they pass. An unset id reads as 0.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePreferences {
    private static ThemePreferences instance;
    protected Context context;

    private ThemePreferences(Context context) {
        this.context = context;
    }

    public static ThemePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ThemePreferences(context);
        }

        return instance;
    }

    public int getThemeId() {
        return getPreferences().getInt("themesid", 0);
    }

    public void setThemeId(int themeId) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt("themesid", themeId);
        // commit writes synchronously before returning.
        edit.commit();
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences("keybord", Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }


}
