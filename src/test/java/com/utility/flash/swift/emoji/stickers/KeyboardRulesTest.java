/*
 * Robolectric unit tests that pin down the keyboard's word, case, layout, emoji and counting rules
 * by calling the classes directly, without starting the input service. Dictionaries are fed from
 * in-memory UTF-8 text. They must still be empty right after construction, so the tests poll with
 * waitFor while draining the main looper. Singleton stores are reset through reflection before
 * each factory call, so a test never picks up an instance, or its file, left behind by an earlier
 * test.
 */
package com.utility.flash.swift.emoji.stickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Encodes the text as UTF-8 bytes so that dictionaries can be read from a string.
     */
    private static InputStream stream(String text) throws IOException {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, about three seconds in all, and idles the main looper each round
        // so that results posted there arrive. On timeout it returns quietly, and the assertion
        // that follows reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void trieCompletesPrefixes() throws Exception {
        TrieNode trie = new TrieNode();
        for (String word : new String[]{"car", "cart", "cat", "dog"}) {
            trie.insert(word);
        }
        // Results are compared as sets, so their order is not pinned. A prefix that is itself a
        // word returns that word and any longer ones; for "cart" that is only "cart".
        assertEquals(new HashSet<>(Arrays.asList("car", "cart", "cat")), new HashSet<>(trie.findWords("ca")));
        assertEquals(Arrays.asList("cart"), trie.findWords("cart"));
        assertTrue(trie.findWords("cow").isEmpty());
        // The empty prefix matches all four inserted words.
        assertEquals(4, trie.findWords("").size());
        try {
            // A null word must be refused with IllegalArgumentException; any other outcome fails
            // the test.
            trie.insert(null);
            throw new AssertionError("null inserted");
        } catch (IllegalArgumentException expected) {
        }

        // Lines are trimmed, so " hello " is found as "hello".
        EnglishTrie english = new EnglishTrie(stream(" hello \nhelp\nworld\n"));
        // Completion must not wait for loading: right after construction it answers empty.
        assertTrue(english.complete("hel").isEmpty());
        waitFor(() -> !english.complete("hel").isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("hello", "help")), new HashSet<>(english.complete("hel")));
    }

    @Test
    public void copyCaseOnlyRaisesLettersWhereTheTypedWordIsUpperCase() {
        // Each uppercase letter in the typed word raises the suggestion's letter at the same
        // index. "HeLLo" has capitals at 0, 2 and 3, which gives "WoRLd".
        assertEquals("WoRLd", CaseUtil.copyCase("HeLLo", "world"));
        // Indexes past the end of the typed word keep the suggestion's own case.
        assertEquals("Help", CaseUtil.copyCase("H", "help"));
        // Letters are only raised, never lowered: the capital E already in "hElp" stays.
        assertEquals("HElp", CaseUtil.copyCase("HEllo", "hElp"));
        assertEquals("help", CaseUtil.copyCase("hel", "help"));
    }

    @Test
    public void actionKeyFollowsTheEditorAction() {
        LatinKeyboard keyboard = new LatinKeyboard(context, R.xml.qwerty);
        // The last key of the qwerty layout is the enter key, with primary code 10.
        Keyboard.Key enter = keyboard.getKeys().get(keyboard.getKeys().size() - 1);
        assertEquals(10, enter.codes[0]);
        String[] labels = {"Go", "Send", "Next"};
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT};
        // Go, Send and Next each set a text label and drop any icon.
        for (int i = 0; i < actions.length; i++) {
            keyboard.updateActionKey(context.getResources(), actions[i]);
            assertEquals(labels[i], enter.label.toString());
            assertNull(enter.icon);
        }
        // Search replaces the label with the search icon.
        keyboard.updateActionKey(context.getResources(), EditorInfo.IME_ACTION_SEARCH);
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_search_holo_dark, shadowOf(enter.icon).getCreatedFromResId());
        // The no-enter-action flag wins over the action bits, so GO combined with it shows the
        // return icon.
        keyboard.updateActionKey(context.getResources(),
                EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_return_holo_dark, shadowOf(enter.icon).getCreatedFromResId());
    }

    @Test
    public void hitTestGivesOnlyTheKeyUnderThePointAndLowersTheCloseKey() {
        LatinKeyboard keyboard = new LatinKeyboard(context, R.xml.qwerty);
        // Language and caps lock are set first, so the label and shift-state checks below run
        // against them.
        keyboard.setLanguage("VN");
        keyboard.setCapsLock(true);
        int close = -1;
        for (int i = 0; i < keyboard.getKeys().size(); i++) {
            Keyboard.Key key = keyboard.getKeys().get(i);
            // A point at each key's horizontal centre, 15 px below its top, must map to that key
            // alone, with no neighbours returned.
            assertArrayEquals(new int[]{i}, keyboard.getNearestKeys(key.x + key.width / 2, key.y + 15));
            // Remembers the index of the cancel key for the close-key checks below.
            close = key.codes[0] == Keyboard.KEYCODE_CANCEL ? i : close;
            if (key.codes[0] == -101) {
                assertEquals("VN", key.label);
            }
        }
        assertTrue(keyboard.getKeys().get(keyboard.getShiftKeyIndex()).on);
        // A point outside the keyboard returns no keys.
        assertArrayEquals(new int[0], keyboard.getNearestKeys(-5, -5));

        Keyboard.Key closeKey = keyboard.getKeys().get(close);
        int x = closeKey.x + closeKey.width / 2;
        // The close key is hit-tested lower than it is drawn. A point 5 px inside its top returns
        // nothing, while a point 5 px below its bottom returns the key.
        assertArrayEquals(new int[0], keyboard.getNearestKeys(x, closeKey.y + 5));
        assertArrayEquals(new int[]{close}, keyboard.getNearestKeys(x, closeKey.y + closeKey.height + 5));
    }

    @Test
    public void emojiTextSpansOnlyListedCodePointsOnOldPlatforms() {
        // Membership goes by listed code point: 0x1F601 and 0x263A are in, while the neighbouring
        // 0x1F600 and a plain letter are not.
        assertTrue(EmojiHelper.isEmojiCodePoint(0x1F601));
        assertTrue(EmojiHelper.isEmojiCodePoint(0x263A));
        assertTrue(!EmojiHelper.isEmojiCodePoint(0x1F600) && !EmojiHelper.isEmojiCodePoint('a'));
        // Indexes: 0 is 'a', 1–2 are the surrogate pair for 0x1F601, 3 is a lone low surrogate and
        // 4 is U+263A.
        String text = "a\uD83D\uDE01\uDE01\u263A";
        // On the test's default SDK the same String object comes back, with no spans.
        assertSame(text, EmojiHelper.toEmojiText(text, context));

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Jelly Bean to take the old-platform path. The finally block
        // restores it so that later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            Spanned emoji = (Spanned) EmojiHelper.toEmojiText(text, context);
            MetricAffectingSpan[] spans = emoji.getSpans(0, emoji.length(), MetricAffectingSpan.class);
            // Two spans result: [1, 3) over the pair and one starting at 4. The lone surrogate at
            // index 3 gets none.
            assertEquals(2, spans.length);
            assertEquals(1, emoji.getSpanStart(spans[0]));
            assertEquals(3, emoji.getSpanEnd(spans[0]));
            assertEquals(4, emoji.getSpanStart(spans[1]));
            // Null text returns null.
            assertNull(EmojiHelper.toEmojiText(null, context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void vietnameseVariantsKeepTheTypedCapitals() throws Exception {
        // Each line holds a base word followed by its variants.
        VietnameseDictionary dictionary = new VietnameseDictionary(stream("viet việt viết\nan ăn ẩn\n"));
        // Until loading finishes, the lookup answers null.
        assertNull(dictionary.getVariants("viet", 0));
        waitFor(() -> dictionary.getVariants("viet", 0) != null);
        // The index picks a space-separated word, here "Viet". Each variant, the base word
        // included, takes the typed capitals.
        assertArrayEquals(new String[]{"Viet", "Việt", "Viết"}, dictionary.getVariants("Xin Viet", 1));
        // All-caps input gives all-caps variants.
        assertArrayEquals(new String[]{"AN", "ĂN", "ẨN"}, dictionary.getVariants("AN", 0));
        // A one-word text has nothing at index 1, and an unknown word also yields null.
        assertNull(dictionary.getVariants("viet", 1));
        assertNull(dictionary.getVariants("chao", 0));
    }

    @Test
    public void storeFactoryGivesTheCountStores() throws Exception {
        String dir = context.getFilesDir().getPath();
        // Clears the singleton so that the factory opens the file afresh in this test's directory.
        ReflectionHelpers.setStaticField(AlternateCountStore.class, "instance", null);
        // Type 2 gives the text-file count store.
        CountStore counts = StoreFactory.create(2, "counts", dir);
        // Item and value are trimmed before counting, so the first two calls both count hel/help.
        // An empty item or a blank value adds nothing.
        counts.put(" hel ", "help");
        counts.put("hel", "help ");
        counts.put("hel", "hello");
        counts.put("", "help");
        counts.put("hel", " ");
        File file = new File(dir, "counts");
        // Lines are compared as a set because the store writes them in hash-map order.
        assertEquals(new HashSet<>(Arrays.asList("hel\thelp\t2", "hel\thello\t1")),
                new HashSet<>(Files.readAllLines(file.toPath())));
        // clear lets the singleton go, so the next create builds a new store that reloads the
        // saved counts from the file; "hello" then goes from 1 to 2.
        counts.clear();
        CountStore reopened = StoreFactory.create(2, "counts", dir);
        assertNotSame(counts, reopened);
        reopened.put("hel", "hello");
        assertEquals(new HashSet<>(Arrays.asList("hel\thelp\t2", "hel\thello\t2")),
                new HashSet<>(Files.readAllLines(file.toPath())));

        // Type 1 is the binary cache, whose own singleton is reset in the same way.
        ReflectionHelpers.setStaticField(PersistentCache.class, "instance", null);
        CountStore cache = StoreFactory.create(1, "cache", dir);
        assertTrue(cache instanceof PersistentCache);
        // Puts are made only after the cache's index field has been set.
        waitFor(() -> ReflectionHelpers.getField(cache, "index") != null);
        cache.put("hel", "help");
        cache.put("hel", "hello");
        cache.put("hel", "help");
        // Resetting and reloading checks that counts survive a restart: "help" was put twice
        // before and once after.
        ReflectionHelpers.setStaticField(PersistentCache.class, "instance", null);
        CountStore reloaded = StoreFactory.create(1, "cache", dir);
        waitFor(() -> ReflectionHelpers.getField(reloaded, "index") != null);
        reloaded.put("hel", "help");
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "cache").toPath()));
        // The header, then help and hello, each as hash, length, UTF-8 bytes and count.
        assertEquals(8 + 13 + 14, bytes.limit());
        // The header's second int holds 2, matching the two records.
        assertEquals(2, bytes.getInt(4));
        // Each record ends in its four-byte count. Offset 8 + 13 − 4 = 17 holds help's 3, and 8 +
        // 13 + 14 − 4 = 31 holds hello's 1.
        assertEquals(3, bytes.getInt(17));
        assertEquals(1, bytes.getInt(31));

        // Any other type number gives null.
        assertNull(StoreFactory.create(3, "other", dir));
    }
}
