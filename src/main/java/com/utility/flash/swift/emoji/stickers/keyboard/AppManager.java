package com.utility.flash.swift.emoji.stickers.keyboard;

import android.graphics.Bitmap;

/**
 * Process-wide holder of the image picked on the Home screen.
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Static, so every AppManager and the static setter share one image, kept until it is
     * replaced.
     */
    private static Bitmap bitmap;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier image. No instance is needed to call it.
     */
    public static void setBitmap(Bitmap picked) {
        bitmap = picked;
    }
}
