/*
 * Sets up a ViewPager whose adapter builds a Home page at position 0 and a Themes list at position
 * 1, and titles each tab from a string resource.
 */
package com.utility.flash.swift.emoji.stickers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Main screen with two tabs: Home and Themes.
 */
public class Activity_MainTab extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Non-static so that getPageTitle can reach the activity's getString.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment on each call; FragmentPagerAdapter calls this only when the
            // fragment manager holds no fragment for that position yet.
            return position == 0 ? new HomeFragment() : new ThemesListFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_home : R.string.tab_themes);
        }
    }
}
