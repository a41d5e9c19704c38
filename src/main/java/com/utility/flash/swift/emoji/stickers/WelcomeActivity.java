/*
 * Onboarding screen shown on the app's first launch. It pages through four slide layouts with a
 * row of dot indicators, and it offers Skip and Next buttons. Next moves one page forward, and on
 * the last page it becomes Start. Skip, or Next on the last page, records that the first launch is
 * done and opens the main tab activity. If onboarding was already completed, the activity forwards
 * straight to the main tab activity.
 */
package com.utility.flash.swift.emoji.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WelcomeActivity extends Activity {

    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dotViews;
    private int[] slideLayouts;
    private Button skipButton, nextButton;
    private FirstLaunchPrefs prefManager;

    /**
     * Keeps the dots and buttons in step with the visible page. Only page selection matters here,
     * so the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
            addDots(position);
            // On the last page, Next turns into Start and Skip is hidden, since nothing is left to
            // skip.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
    };

    /**
     * Back is ignored, so onboarding can only be left through Skip, Next or Start.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefManager = new FirstLaunchPrefs(this);
        // When onboarding was already done, the main screen is opened and finish() is requested.
        // Execution still continues past this block, so the layout below is set up before the
        // activity closes.
        if (!prefManager.isFirstTimeLaunch()) {
            launchMainActivity();
            finish();
        }

        // Lets the layout extend beneath the status bar on API 21 and above. The matching
        // transparent colour is set in setTransparentStatusBar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The length of this array drives the number of dots, the adapter's page count and the
        // last-page check.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

        // Draws the indicator for page 0, since the listener fires only when the page changes.
        addDots(0);

        setTransparentStatusBar();

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One past the current page. On the last page, index 3, this gives 4, which equals
                // the slide count, so the main screen opens instead.
                int current = getRelativeItem(1);
                if (current < slideLayouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchMainActivity();
                }
            }
        });
    }

    /**
     * Clears the first-launch flag before leaving, so later launches skip onboarding. finish()
     * keeps this screen out of the back stack.
     */
    private void launchMainActivity() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, Activity_MainTab.class));
        finish();
    }

    // Rebuilds the page indicator dots, highlighting the current page
    private void addDots(int currentPage) {
        // Every dot is rebuilt on each call and the old dots are removed first, so the row never
        // grows.
        dotViews = new TextView[slideLayouts.length];

        // Both colour arrays are indexed by page number, so each one needs at least as many
        // entries as there are slides. For page 2, every dot takes inactiveColors[2], and dot 2
        // then takes activeColors[2].
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            // The HTML entity is parsed into a bullet character that serves as the dot.
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(inactiveColors[currentPage]);
            dotsLayout.addView(dotViews[i]);
        }

        // Guards the index so a slide array with no entries does not fail here.
        if (dotViews.length > 0)
            dotViews[currentPage].setTextColor(activeColors[currentPage]);
    }

    private int getRelativeItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Only API 21 and newer can set the status bar colour. Older versions keep their default bar.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Inner class, so it reads slideLayouts from the enclosing activity. Each page is a freshly
     * inflated slide layout.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public SlidePagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with attachToRoot set to false and then adds the view explicitly, as
            // ViewPager expects the page view to be both added and returned.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The object returned from instantiateItem is the page view itself, so an identity
            // check matches a page to its object.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page that ViewPager no longer keeps, and that page is inflated again if
            // the user returns to it.
            container.removeView(view);
        }
    }
}
