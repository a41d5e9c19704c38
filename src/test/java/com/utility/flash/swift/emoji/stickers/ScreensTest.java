/*
 * Robolectric tests that drive the app's screens through their views: the welcome slides, the
 * two-tab main screen, picking an image and showing it in Crope, enabling and switching the
 * keyboard, choosing a theme, and the test screen with its ads. Started activities are popped one
 * at a time from the application's shadow, so each test reads the intents in launch order. Native
 * graphics mode encodes and decodes bitmaps, which the image tests rely on.
 */
package com.utility.flash.swift.emoji.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utility.flash.swift.emoji.stickers.keyboard.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The media store's answer for a picked image: its file path in the DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query answers with it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller asks for, plus one row holding the
            // path, so the path lands in the first requested column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not used by these tests and do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Drops the ThemePreferences singleton so that each test builds a new one against its own
        // application, starting from theme 0.
        ReflectionHelpers.setStaticField(ThemePreferences.class, "instance", null);
    }

    private Intent nextStarted() {
        // Pops the next intent started from the app, or returns null when none is waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private int dotColor(Activity welcome, int dot) {
        // The dots are TextViews inside layoutDots, and their text colour shows which slide is
        // current.
        return ((TextView) ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildAt(dot)).getCurrentTextColor();
    }

    @Test
    public void welcomeSlidesLeadOnceToTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Active and inactive colours are kept per slide, one array entry each.
        int[] active = context.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = context.getResources().getIntArray(R.array.array_dot_inactive);
        // Four slides give four dots. On slide 0, dot 0 has slide 0's active colour and the other
        // dots its inactive one.
        assertEquals(4, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(active[0], dotColor(welcome, 0));
        assertEquals(inactive[0], dotColor(welcome, 3));

        TextView next = welcome.findViewById(R.id.btn_next);
        // Next moves the pager one slide and recolours the dots with slide 1's colours.
        next.performClick();
        assertEquals(1, ((ViewPager) welcome.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(active[1], dotColor(welcome, 1));
        assertEquals(inactive[1], dotColor(welcome, 0));
        // Two more presses reach the last slide, where Next reads "Start" and Skip is hidden.
        next.performClick();
        next.performClick();
        assertEquals("Start", next.getText().toString());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_skip).getVisibility());
        // Back on the welcome screen neither finishes it nor starts anything.
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        assertNull(nextStarted());

        // Start opens the main screen, finishes the welcome screen and records that the first
        // launch is done.
        next.performClick();
        assertEquals(Activity_MainTab.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(new FirstLaunchPrefs(context).isFirstTimeLaunch());

        // Once the first launch is recorded, the welcome screen forwards straight to the main
        // screen and finishes.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(Activity_MainTab.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skip on the first slide has the same effect as Start.
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(Activity_MainTab.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(new FirstLaunchPrefs(context).isFirstTimeLaunch());
    }

    @Test
    public void mainScreenShowsHomeAndThemesTabs() {
        // Both pages exist right after setup, so views from the Home and the Themes page can be
        // found through the activity.
        Activity_MainTab main = Robolectric.buildActivity(Activity_MainTab.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Themes", pager.getAdapter().getPageTitle(1));
        assertTrue(main.findViewById(R.id.setimage).isShown());
        assertTrue(main.findViewById(R.id.listView_themes_list) != null);
    }

    @Test
    public void homePicksAnImageAndOpensTheCropper() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_MainTab main = Robolectric.buildActivity(Activity_MainTab.class).setup().get();
        // The button starts a chooser that wraps an ACTION_PICK for any image type.
        main.findViewById(R.id.setimage).performClick();
        Intent chooser = nextStarted();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real 40×30 PNG is written so that the path the provider returns can be decoded.
        File image = new File(context.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.path = image.getPath();
        // The provider answers under the media store authority, so resolving the picked content
        // URI yields the file's path.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Delivers an OK result for the chooser request, with a media content URI as the pick.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        // The result leads to Crope with the resolved path, and the decoded 40-px-wide bitmap is
        // also left in AppManager.
        Intent crop = nextStarted();
        assertEquals(Crope.class.getName(), crop.getComponent().getClassName());
        assertEquals(image.getPath(), crop.getStringExtra("image-path"));
        assertEquals(40, ((Bitmap) ReflectionHelpers.getStaticField(AppManager.class, "bitmap")).getWidth());
        // Launching Crope with that intent shows the full 30-px-high image.
        Crope crope = Robolectric.buildActivity(Crope.class, crop).setup().get();
        ImageView shown = crope.findViewById(R.id.crop_image);
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void homeEnablesAndSwitchesTheKeyboard() throws Exception {
        Activity_MainTab main = Robolectric.buildActivity(Activity_MainTab.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // Enable reacts to the touch-down alone, with no click, and opens the input-method
        // settings.
        main.findViewById(R.id.btnenable).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().getAction());

        List<String> calls = new ArrayList<>();
        // While the keyboard is not among the enabled input methods, Switch only shows a toast and
        // makes no call to the system input-method manager.
        SoftKeyboardTest.withInputMethodManager(calls, () -> main.findViewById(R.id.btnswitch).performClick());
        assertEquals("Please enable keyboard first.", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());

        // Once this app's SoftKeyboard is listed as enabled, Switch asks the system for the
        // input-method picker.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(new InputMethodInfo(
                        context.getPackageName(), SoftKeyboard.class.getName(), "Keyboard", null)));
        SoftKeyboardTest.withInputMethodManager(calls, () -> main.findViewById(R.id.btnswitch).performClick());
        assertEquals("[showInputMethodPickerFromClient]", calls.toString());
    }

    @Test
    public void themesGridSavesTheTappedThemeAndOpensTheTestScreen() {
        Activity_MainTab main = Robolectric.buildActivity(Activity_MainTab.class).setup().get();
        GridView grid = main.findViewById(R.id.listView_themes_list);
        // There are twenty themes. Each cell shows its one-based number and an icon, and each item
        // is the matching StickerIcons entry.
        assertEquals(20, grid.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals("Theme No :- " + (i + 1), ((TextView) cell.findViewById(R.id.themes_no)).getText().toString());
            assertTrue(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable() != null);
            assertEquals(StickerIcons.stickerIcons[i], grid.getAdapter().getItem(i));
        }
        // No theme is stored at first, so the id reads 0.
        assertEquals(0, ThemePreferences.getInstance(context).getThemeId());
        // Tapping position 6 stores id 7, one more than the position, puts the selection text in a
        // static field and opens the test screen.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        assertEquals(7, ThemePreferences.getInstance(context).getThemeId());
        assertEquals("Theme 7 Selected", ThemesListFragment.selectedTheme);
        assertEquals(TestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void testScreenShowsTheThemeAndBannerOpensTheKeyboardAndShowsTheInterstitialOnBack() {
        // TestActivity takes its title from the static field set by the Themes grid.
        ThemesListFragment.selectedTheme = "Theme 3 Selected";
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("Theme 3 Selected", ((TextView) screen.findViewById(R.id.txt_themeslist_name)).getText().toString());
        // With a network present, the banner is shown and the soft keyboard is raised at start.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        assertTrue(shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());

        // The interstitial is loaded once the screen is up. After back, that ad is no longer
        // loaded, the screen finishes and a different ad object takes its place.
        com.google.android.gms.ads.InterstitialAd ready = screen.interstitialAd;
        assertTrue(ready.isLoaded());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(ready.isLoaded());
        assertNotSame(ready, screen.interstitialAd);

        // With no active network, the banner is hidden.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestActivity offline = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void notAnImageDecodesToNothingAndALargeImageDecodesSampled() throws Exception {
        File text = new File(context.getFilesDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
        // A file that is not an image decodes to null.
        assertNull(new HomeFragment().decodeSampledBitmap(text.getPath()));

        File large = new File(context.getFilesDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            // A 1600×1200 image comes back at 64×48: each side is divided by 25 and the aspect
            // ratio is kept.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap sampled = new HomeFragment().decodeSampledBitmap(large.getPath());
        assertEquals(64, sampled.getWidth());
        assertEquals(48, sampled.getHeight());
    }
}
