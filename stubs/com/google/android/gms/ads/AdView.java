/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView, with no network: a view that layouts
 * inflate, which shows a plain grey banner once loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Grey at once; the real one loads asynchronously.
        setBackgroundColor(Color.LTGRAY);
    }
}
