/*
 * Robolectric tests that run the SoftKeyboard input service against a real EditText in a plain
 * activity and check what reaches the field. Keys are sent either straight through onKey or as
 * touches on the keyboard and candidate views found in the service's window. The main looper is
 * drained after each step so that posted edits land before the text is read. Binder calls for
 * hiding, the input-method picker and the manager go to recording proxies, so the tests can check
 * which calls went out.
 */
package com.utility.flash.swift.emoji.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.view.IInputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
    private Activity activity;
    private EditText field;
    private final List<String> systemCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // Without this reset, singletons would carry a theme or counts over from an earlier test's
        // application.
        ReflectionHelpers.setStaticField(ThemePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AlternateCountStore.class, "instance", null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Overridden so that a completion the keyboard commits appears in the text; the fullscreen
        // completions test reads it back this way.
        field = new EditText(activity) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                append(completion.getText());
            }
        };
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        activity.setContentView(field);
        // The field gets focus and the window is marked focused, as for an editor the user is
        // typing in.
        field.requestFocus();
        controller.windowFocusChanged(true);
    }

    /** Starts the keyboard in the field as the system does, once the dictionaries have loaded. */
    private SoftKeyboard start() throws Exception {
        SoftKeyboard ime = Start.startKeyboard(field);
        // Waits up to 400 rounds of 10 ms, draining the looper, until the English trie completes
        // "a" and the Vietnamese dictionary has variants for "viet". It returns anyway if they
        // never load.
        for (int i = 0; i < 400 && (EnglishTrie.getInstance(null).complete("a").isEmpty()
                || VietnameseDictionary.getInstance(null).getVariants("viet", 0) == null); i++) {
            Thread.sleep(10);
            idle();
        }
        return ime;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(SoftKeyboard ime, String text) {
        // Each character goes to onKey as its own code, and the looper is drained once after the
        // whole string.
        for (int i = 0; i < text.length(); i++) {
            ime.onKey(text.charAt(i), null);
        }
        idle();
    }

    private String text() {
        // Drained first so that edits posted by the service are in the field before it is read.
        idle();
        return field.getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in pre-order and returns the first matching view, or null if there
        // is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LatinKeyboardView keyboardView(SoftKeyboard ime) {
        // Searches the service's dialog window, which holds the keyboard and candidate views.
        return find(ime.getWindow().getWindow().getDecorView(), LatinKeyboardView.class);
    }

    private static CandidateView candidates(SoftKeyboard ime) {
        return find(ime.getWindow().getWindow().getDecorView(), CandidateView.class);
    }

    private static String firstLabel(SoftKeyboard ime) {
        // The first key's label tells the layouts apart, for example "q" for qwerty and "1" for
        // the symbols layout.
        return keyboardView(ime).getKeyboard().getKeys().get(0).label.toString();
    }

    private static Keyboard.Key key(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Matches on each key's primary code only, and returns null if the layout has no such
            // key.
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A frame is drawn while the finger is down, as the screen would.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The up event comes 10 ms after the down, at the same point, so the view sees a tap
        // rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Touches the key of the view's keyboard that types the code. */
    private static void tap(LatinKeyboardView view, int code) {
        Keyboard.Key key = key(view.getKeyboard(), code);
        // Key rectangles are relative to the keyboard, so the view's top padding is added to land
        // on the key's centre.
        touch(view, key.x + key.width / 2, key.y + key.height / 2 + view.getPaddingTop());
    }

    /** Plays the system's end of a binder interface: records each call and answers it empty. */
    @SuppressWarnings("unchecked")
    static <T> T system(Class<T> type, List<String> calls) {
        // Binder interfaces are Java interfaces, so a dynamic proxy can answer every method of
        // one.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Each CompletableFuture argument is completed with null so that a caller
                    // waiting on the answer carries on.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CompletableFuture) {
                            ((CompletableFuture<Object>) arg).complete(null);
                        }
                    }
                    // Boolean methods get false, and every other method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    /** Runs the action with the system's input-method manager recording the calls it gets. */
    static void withInputMethodManager(List<String> calls, Runnable action) throws Exception {
        // The input-method manager reaches the system through this class's cached service, so
        // swapping the cache routes the calls to the recorder. Clearing it in finally keeps the
        // recorder from outliving the action.
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", system(IInputMethodManager.class, calls));
        try {
            action.run();
        } finally {
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", null);
        }
    }

    /**
     * Points the service's privileged-operations holder at a recorder, so hide requests land in
     * systemCalls.
     */
    private void recordHideRequests(SoftKeyboard ime) {
        ((InputMethodPrivilegedOperations) ReflectionHelpers.getField(ime, "mPrivOps"))
                .set(system(IInputMethodPrivilegedOperations.class, systemCalls));
    }

    private File countsFile() {
        // The file the count store writes, named by the model_file_name resource.
        return new File(activity.getFilesDir(), activity.getString(R.string.model_file_name));
    }

    @Test
    public void startsWithTheThemeLayoutAndQwertyAndTheFieldsAction() throws Exception {
        // The field asks for the Go action before the keyboard starts.
        field.setImeOptions(EditorInfo.IME_ACTION_GO);
        SoftKeyboard ime = start();
        LatinKeyboardView view = keyboardView(ime);
        // A text field starts on qwerty, and the enter key is labelled from the editor action.
        assertEquals("q", firstLabel(ime));
        assertEquals("Go", key(view.getKeyboard(), 10).label.toString());

        // After theme 7 is stored and input restarts, the keyboard view's background matches the
        // one inflated from input7.
        ThemePreferences.getInstance(activity).setThemeId(7);
        Start.startInput(ime, field);
        View themed = activity.getLayoutInflater().inflate(R.layout.input7, null);
        assertEquals(((ColorDrawable) themed.getBackground()).getColor(),
                ((ColorDrawable) keyboardView(ime).getBackground()).getColor());
    }

    @Test
    public void typingComposesAndATappedCandidateIsCommittedAndCounted() throws Exception {
        SoftKeyboard ime = start();
        // Mixes a direct onKey, a real tap on the keyboard view and type(), and all three feed the
        // same composing word.
        ime.onKey('H', null);
        tap(keyboardView(ime), 'e');
        type(ime, "l");
        // The word is composed in the field as typed, with its capital kept.
        assertEquals("Hel", text());
        List<String> shown = candidates(ime).getSuggestions();
        // Suggestions carry the typed capital, so every one of them starts with "Hel".
        assertTrue(shown.contains("Help") && shown.contains("Hello"));
        for (String suggestion : shown) {
            assertTrue(suggestion, suggestion.startsWith("Hel"));
        }

        CandidateView strip = candidates(ime);
        // A tap at x = 5 hits the first cell. That suggestion replaces the composing word and is
        // counted once under the typed word "Hel".
        touch(strip, 5, strip.getHeight() / 2);
        assertEquals(shown.get(0), text());
        assertEquals("Hel\t" + shown.get(0) + "\t1\n", new String(Files.readAllBytes(countsFile().toPath()), "UTF-8"));
    }

    @Test
    public void separatorsEndTheWordEnterSendsAKeyAndDeleteShrinksTheWord() throws Exception {
        List<Integer> keys = new ArrayList<>();
        // Records each key code that reaches the field. add returns true, and "&& false" makes the
        // listener report the event as not handled.
        field.setOnKeyListener((v, keyCode, event) -> keys.add(keyCode) && false);
        SoftKeyboard ime = start();
        type(ime, "hel");
        String first = candidates(ime).getSuggestions().get(0);
        // The space ends the word and commits the top suggestion for "hel". "xq" gets no
        // replacement and stays as typed, and the comma ends it too.
        type(ime, " xq,");
        assertEquals(first + " xq,", text());

        // Enter reaches the field as a KEYCODE_ENTER key event rather than as text.
        type(ime, "ab\n");
        assertTrue(text().startsWith(first + " xq," + "ab"));
        assertTrue(keys.contains(KeyEvent.KEYCODE_ENTER));

        field.setText("");
        type(ime, "abc");
        // Delete removes the last letter of the composing word, and two more presses empty it.
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("ab", text());
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("", text());
        type(ime, "xq ");
        // After a space, delete removes only the space and leaves "xq".
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("xq", text());

        // With the saved language set to 0, "helo" shortened to "hel" keeps the typed letters when
        // the comma ends it, not a suggestion.
        activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(activity.getString(R.string.preference_saved_language), 0).commit();
        field.setText("");
        type(ime, "helo");
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        type(ime, ",");
        assertEquals("hel,", text());
    }

    @Test
    public void shiftShiftsOneLetterAndADoubleTapLocksCaps() throws Exception {
        SoftKeyboard ime = start();
        // One shift press capitalises only the next letter.
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        type(ime, "ab");
        // Two presses in a row lock caps: both following letters are capitals and the view stays
        // shifted.
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        type(ime, "cd");
        assertTrue(keyboardView(ime).isShifted());
        // Waiting 850 ms keeps the next press from counting as a second tap, so it releases the
        // lock and "e" is lower case.
        Thread.sleep(850);
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        type(ime, "e");
        assertEquals("AbCDe", text());
    }

    @Test
    public void theModeKeyAndShiftSwitchTheSymbolLayouts() throws Exception {
        SoftKeyboard ime = start();
        LatinKeyboardView view = keyboardView(ime);
        // The mode key opens the first symbols layout and shift opens the second. Shift again
        // returns to the first, and the mode key goes back to qwerty.
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals("1", firstLabel(ime));
        tap(view, '#');
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals("~", firstLabel(ime));
        // The backslash key's label is a single backslash character.
        assertEquals("\\", key(view.getKeyboard(), '\\').label.toString());
        tap(view, '\\');
        tap(view, '~');
        assertEquals("#\\~", text());
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals("1", firstLabel(ime));
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals("q", firstLabel(ime));

        // Typing an apostrophe from the symbols layout types it and returns to qwerty.
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        type(ime, "'");
        assertEquals("q", firstLabel(ime));
        assertEquals("#\\~'", text());
    }

    @Test
    public void emojiLayoutsCycleAndTypeTheirEmoji() throws Exception {
        SoftKeyboard ime = start();
        // Codes −103, −41 and −31 each select an emoji layout, told apart here by the first key's
        // label.
        ime.onKey(-103, null);
        assertEquals("\uD83D\uDE01", firstLabel(ime));
        ime.onKey(-41, null);
        assertEquals("\uD83C\uDF4E", firstLabel(ime));
        // Swipe left steps forward through four layouts and wraps, so three swipes from the −41
        // layout come back to the −103 one. Swipe right steps back, wrapping to the last layout.
        ime.swipeLeft();
        assertEquals("\u26BD", firstLabel(ime));
        ime.swipeLeft();
        ime.swipeLeft();
        assertEquals("\uD83D\uDE01", firstLabel(ime));
        ime.swipeRight();
        assertEquals("\u2764", firstLabel(ime));
        ime.onKey(-31, null);
        assertEquals("\uD83D\uDC36", firstLabel(ime));

        type(ime, "hi");
        // A supplementary code point is sent as a single key code and arrives in the field as its
        // UTF-16 surrogate pair.
        ime.onKey(0x1F436, null);
        ime.onKey(0x2764, null);
        assertTrue(text().endsWith("\uD83D\uDC36\u2764"));
    }

    @Test
    public void languagePickerAndCloseKeys() throws Exception {
        activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(activity.getString(R.string.preference_saved_language), 0).commit();
        SoftKeyboard ime = start();
        // With language 0 saved, the language key reads VN. Pressing it changes the label to EN
        // and saves language 1.
        assertEquals("VN", key(keyboardView(ime).getKeyboard(), -101).label.toString());
        ime.onKey(-101, null);
        assertEquals("EN", key(keyboardView(ime).getKeyboard(), -101).label.toString());
        assertEquals(1, ime.getSavedLanguage());

        // Key −102 asks the system input-method manager for the picker.
        withInputMethodManager(systemCalls, () -> ime.onKey(-102, null));
        assertEquals("[showInputMethodPickerFromClient]", systemCalls.toString());

        systemCalls.clear();
        // Cancel and swipe-down each send one hide request. Both leave the typed letters
        // committed, with no composing span left.
        recordHideRequests(ime);
        type(ime, "xq");
        ime.onKey(Keyboard.KEYCODE_CANCEL, null);
        type(ime, "zz");
        ime.swipeDown();
        assertEquals("xqzz", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
        assertEquals("[hideMySoftInput, hideMySoftInput]", systemCalls.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void numberFieldsGetTheNumericLayoutAndFullscreenListsCompletions() throws Exception {
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        SoftKeyboard ime = start();
        // A number field starts on the layout whose first key is 1.
        assertEquals("1", firstLabel(ime));

        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        Start.startInput(ime, field);
        assertTrue(ime.isFullscreenMode());
        // The null entry is skipped. Tapping the first cell commits "apple" through the field's
        // onCommitCompletion.
        ime.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "apple"), null, new CompletionInfo(2, 1, "apricot")});
        CandidateView strip = candidates(ime);
        assertEquals("[apple, apricot]", strip.getSuggestions().toString());
        touch(strip, 5, strip.getHeight() / 2);
        assertEquals("apple", text());
    }

    @Test
    public void hardwareKeysTypeWhilePredictionIsOn() throws Exception {
        SoftKeyboard ime = start();
        // With prediction on, hardware letters are handled by the service and composed from offset
        // 0.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X)));
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));
        assertEquals("xq", text());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
        // Reports the cursor moving from 2 to 0 while the composing region covers 0–2; composing
        // ends and the letters stay.
        ime.onUpdateSelection(2, 2, 0, 0, 0, 2);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
        // Alt plus space types the word "android" into the field next to "xq".
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON)));
        assertEquals("android", text().replace("xq", ""));

        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Start.startInput(ime, field);
        // In a password field the service returns false, leaving the key to the system.
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X)));
    }

    @Test
    public void destroyingTheServiceClosesTheStore() throws Exception {
        SoftKeyboard ime = start();
        String name = activity.getString(R.string.model_file_name);
        String dir = activity.getFilesDir().getPath();
        // Opened before the service is destroyed. onDestroy lets the singleton go, so the new
        // store reloads the count of 1 from the file and the next put writes 2.
        CountStore store = StoreFactory.create(2, name, dir);
        store.put("hel", "help");
        ime.onDestroy();
        CountStore reopened = StoreFactory.create(2, name, dir);
        assertNotSame(store, reopened);
        reopened.put("hel", "help");
        assertEquals("hel\thelp\t2\n", new String(Files.readAllBytes(countsFile().toPath()), "UTF-8"));
    }

    @Test
    public void theStripSplitsTheFirstSuggestionAndSwapsInAPickedVariant() throws Exception {
        activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(activity.getString(R.string.preference_saved_language), 0).commit();
        SoftKeyboard ime = start();
        CandidateView strip = candidates(ime);
        // The first suggestion is split into word cells, each with its own variant list: "xinh"
        // for "xin" and "chow" for "chao".
        strip.setSuggestions(Arrays.asList("xin chao", "xin chào"),
                new String[][]{{"xinh"}, {"chow"}}, "xin chao", true, true);
        Paint paint = new Paint();
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.candidate_font_height));
        // Each cell is its text width at the candidate font size plus 40 px, so cell + 5 falls on
        // the second word, "chao", and opens its variants.
        float cell = paint.measureText("xin") + 40;
        touch(strip, cell + 5, strip.getHeight() / 2);
        // The variant row starts with "chow" and then "chao", so this point hits the third cell.
        // Picking it puts "xin chào" in the field and at the head of the strip.
        float variants = paint.measureText("chow") + 40 + paint.measureText("chao") + 40;
        touch(strip, variants + 5, strip.getHeight() / 2);
        assertEquals("xin ch\u00e0o", text());
        assertEquals("xin ch\u00e0o", strip.getSuggestions().get(0));
        // Two taps at the first cell open the first word's variants and pick "xinh", while the
        // chosen "chào" is kept.
        touch(strip, 5, strip.getHeight() / 2);
        touch(strip, 5, strip.getHeight() / 2);
        assertEquals("xinh ch\u00e0o", text());
    }
}
