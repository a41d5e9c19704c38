/*
 * Base activity for the app's screens. On creation it drops the window title and caches the
 * application context, resources, a shared AppManager and an AppStorage for subclasses to use. It
 * also dismisses the soft keyboard when a touch that began in a focused EditText is released
 * outside it. On destroy it clears the cached context and asks the runtime to collect garbage.
 */
package com.utility.flash.swift.emoji.stickers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.utility.flash.swift.emoji.stickers.keyboard.AppManager;

@SuppressLint("NewApi")
public class BaseActivity extends Activity {

    /**
     * Static, so it is shared by every instance of every subclass, and each initContext call
     * reassigns it.
     */
    public static AppManager appManager;
    protected Context appContext;
    protected Resources resources;
    protected AppStorage storage;

    /**
     * Runs from onCreate, so these fields are ready once a subclass's super.onCreate returns and
     * are null before that.
     */
    public void initContext() {
        appContext = getApplicationContext();
        appManager = AppManager.getInstance();
        resources = getResources();
        storage = AppStorage.getInstance(getApplicationContext());
    }

    public void runGarbageCollector() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Focus is read before dispatch so the check below only runs when an EditText was focused
        // when the touch began, and a view still has focus after it.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);


        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();

            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);

            // Maps the raw screen point into the coordinate space of the focused view's parent.
            // For example, with left=10, the view drawn at screen x=110 and a touch at raw x=150,
            // x = 150 + 10 - 110 = 50, which is 40 pixels into the view.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a release counts. The right edge is exclusive, but the bottom edge is
            // inclusive, so a point exactly on the bottom still counts as inside.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        return ret;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before content is set, and subclasses set content
        // after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContext();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, and it is not set again unless initContext runs once
        // more.
        appContext = null;
        super.onDestroy();
        runGarbageCollector();
    }

}
