package com.utility.flash.swift.emoji.stickers;

import android.content.Context;

/**
 * Process-wide storage helper that keeps the application context it is first given.
 */
public class AppStorage {
    private static AppStorage instance;
    protected Context context;

    private AppStorage(Context context) {
        this.context = context;
    }

    /**
     * Only the first context passed is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static AppStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AppStorage(context);
        }
        return instance;
    }
}
