/*
 * Runs an Android input method that shows on-screen keyboards (letters, symbols, numbers and five
 * emoji pages), turns key presses into text in the focused editor, and fills a candidate strip
 * with suggestions. Typed word characters collect in a composing buffer that is mirrored as the
 * editor's composing region. A separator, a suggestion pick, a cursor move or the end of input
 * commits that buffer, by default as the first suggestion shown. The saved language value chooses
 * how suggestions are made: mode 0 shows the typed text or a held default list, and mode 1
 * completes the word from an English word list and records what was committed. Keyboards are built
 * in onInitializeInterface, the base keyboard is chosen per field in onStartInput, and the themed
 * view is inflated again on every onStartInputView.
 */
package com.utility.flash.swift.emoji.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Holds the saved language value; getSavedLanguage and setKeyboardWithLanguage read it, and
     * saveLanguage writes it.
     */
    public SharedPreferences prefs;
    /**
     * App-wide default preferences holding the toggles for suggestions, vibration and the
     * caps-lock flag; each is read at use time, so changes apply without restarting.
     */
    public SharedPreferences defaultPrefs;
    /**
     * Text last given to setComposingText; learnWord only learns in mode 0 when this is non-empty,
     * and resetComposing clears it.
     */
    private String composingText = "";
    /**
     * Characters typed since the last commit; its length decides whether delete, suggestion picks
     * and commits act on the word or on the editor.
     */
    private StringBuilder composing = new StringBuilder();
    /**
     * Times of the last two shift taps, written alternately through tapIndex, so a double tap can
     * be found by comparing the two slots.
     */
    private long[] tapTimes = {0, 0};
    private int tapIndex = 0;
    private static final List<String> EMPTY_LIST = new ArrayList<>();
    /**
     * Gates updateComposing from pushing the buffer to the editor while true; resetComposing sets
     * it back to false.
     */
    private AtomicBoolean suggestionsLocked = new AtomicBoolean(false);
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Reset to 0 by resetComposing and not read elsewhere in this class.
     */
    private AtomicInteger pickedIndex = new AtomicInteger();
    private EnglishTrie wordDictionary;
    private CountStore suggestionEngine;

    /**
     * Per-suggestion extra data passed along to the candidate view in updateSuggestions; cleared
     * to null on every reset.
     */
    private String[][] suggestionDetails;
    /**
     * Fallback suggestions used when no candidate view exists, and the list copied into the strip
     * by updateSuggestions; resetComposing sets it to the shared empty list.
     */
    private List<String> defaultSuggestions;

    private LatinKeyboardView keyboardView;
    private InputMethodManager inputMethodManager;
    private Vibrator vibrator;
    private String wordSeparators;
    private String specialSeparators;

    private LatinKeyboard symbolsKeyboard;
    private LatinKeyboard symbolsShiftKeyboard;
    private LatinKeyboard qwertyKeyboard;
    private LatinKeyboard numericKeyboard;
    private LatinKeyboard emojiKeyboardA;
    private LatinKeyboard emojiKeyboardB;
    private LatinKeyboard emojiKeyboardC;
    private LatinKeyboard emojiKeyboardD;
    private LatinKeyboard emojiKeyboardE;
    /**
     * Keyboard chosen by onStartInput for the current field; onCreateInputView shows it on the new
     * view, and onFinishInput resets it to qwerty.
     */
    private LatinKeyboard currentBaseKeyboard;
    private CandidateView candidateView;
    private boolean predictionEnabled;
    /**
     * True only when the field asked for auto-completion and the IME is fullscreen; suggestions
     * then come from the editor's CompletionInfo list instead of the composing buffer.
     */
    private boolean completionMode;
    private CompletionInfo[] completions;
    /**
     * Display width the keyboards were last built for; onInitializeInterface rebuilds them only
     * when this changes.
     */
    private int lastMaxWidth;
    /**
     * shifted follows the caps mode at the cursor or a shift tap, and capsLock (set by a quick
     * double tap) keeps shifted true in updateShift.
     */
    private boolean shifted;
    private boolean capsLock;
    /**
     * Hardware meta-key state tracked through MetaKeyKeyListener across key down and up events
     * while prediction is on.
     */
    private long metaState;

    /**
     * Routes one typed character: with suggestions on, word characters (and special characters in
     * mode 0) grow the composing buffer, while any other character first commits the word and then
     * the character itself. With suggestions off the character is committed at once and the buffer
     * is not touched. Shift state is refreshed afterwards, because the caps mode at the cursor may
     * have changed.
     */
    private void processCharacter(int code, int[] keyCodes) {
        if (isInputViewShown()) {
            // Upper-cases only when the view is visible and shifted, so key codes from hardware
            // key events keep the case they arrived with.
            if (keyboardView.isShifted()) {
                code = Character.toUpperCase(code);
            }
        }
        if (defaultPrefs.getBoolean("toggleSuggestion", true)) {
            // Language values other than 0 and 1 match no case, and the character is then dropped.
            switch (getSavedLanguage()) {
                case 0:
                    if (isWordChar(code) || isSpecialChar(code)) {
                        composing.append((char) code);
                        updateComposing();
                    } else {
                        commitComposing(getCurrentInputConnection());
                        commitCharacter(code);
                    }
                    break;
                case 1:
                    if (isWordChar(code)) {
                        composing.append((char) code);
                        updateSuggestionsFromDictionary();
                    } else {
                        commitComposing(getCurrentInputConnection());
                        commitCharacter(code);
                    }
                    break;
            }
        } else {
            commitCharacter(code);
        }
        updateShift(getCurrentInputEditorInfo());
    }

    /**
     * Letters and digits of any script count as word characters; punctuation and emoji do not.
     */
    private boolean isWordChar(int code) {
        return Character.isLetter(code) || Character.isDigit(code);
    }

    /**
     * Sends a full press, a down event followed by an up event, so the editor handles the key as
     * it would a hardware key.
     */
    private void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Newlines and ASCII digits go out as key events, and every other code is committed as text.
     * For example, '7' gives KEYCODE_0 + 7, which is KEYCODE_7, and '\n' gives KEYCODE_ENTER.
     */
    private void commitKeyCode(int code) {
        int keyEventCode;
        switch (code) {
            case '\n':
                keyEventCode = KeyEvent.KEYCODE_ENTER;
                break;
            default:
                if (code >= '0' && code <= '9') {
                    keyEventCode = KeyEvent.KEYCODE_0 + code - '0';
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
                    return;
                }
                break;
        }
        sendKeyCode(keyEventCode);
    }

    /**
     * Emoji code points go through EmojiHelper, which may return styled text; other codes are cast
     * to a single char, so only BMP characters pass through unchanged on this path.
     */
    private void commitCharacter(int code) {
        CharSequence text;
        if (EmojiHelper.isEmojiCodePoint(code)) {
            text = EmojiHelper.toEmojiText(String.valueOf(Character.toChars(code)), this);
        } else {
            text = String.valueOf((char) code);
        }
        getCurrentInputConnection().commitText(text, 1);
    }

    /**
     * Backspace works on the composing word first. With two or more characters it drops the last
     * one and rebuilds suggestions for the current mode. With one character it clears the word and
     * commits empty text, which removes the composing region from the editor. With no word it
     * sends a real DEL key to the editor.
     */
    private void handleDelete() {
        final int length = composing.length();
        if (length > 1) {
            composing.delete(length - 1, length);
            switch (getSavedLanguage()) {
                case 0:
                    updateComposing();
                    break;
                case 1:
                    updateSuggestionsFromDictionary();
                    break;
            }

        } else if (length > 0) {
            composing.setLength(0);
            resetComposing();
            getCurrentInputConnection().commitText("", 0);
            updateSuggestions();
        } else {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        updateShift(getCurrentInputEditorInfo());
    }

    /**
     * Commits the word as the suggestion at index 0, the first item shown in the strip, or as the
     * typed text when there is no suggestion.
     */
    private void commitComposing(InputConnection ic) {
        commitSuggestion(ic, 0);
    }

    /**
     * Pushes the buffer to the editor as composing text and refreshes the strip. Composing state
     * is reset first when prediction is off, the language is not 0, or the text is only
     * whitespace.
     */
    private void updateComposing() {
        String text = composing.toString();
        if (!predictionEnabled
                || getSavedLanguage() != 0
                || text.trim().length() <= 0) {
            resetComposing();
        }
        if (!suggestionsLocked.get()) {
            getCurrentInputConnection().setComposingText(composing, 1);
            updateSuggestions();
        }
    }

    /**
     * Mode 1 path: shows the buffer as composing text, asks the word list for completions of the
     * lower-cased word, gives each completion the case pattern of the typed text, and shows them.
     */
    private void updateSuggestionsFromDictionary() {
        InputConnection ic = getCurrentInputConnection();
        ic.setComposingText(composing, 1);

        String word = composing.toString().toLowerCase();

        List<String> suggestions;

        // The result is cast to List and rewritten in place by the loop below, so complete must
        // return a mutable list.
        suggestions = (List<String>) wordDictionary.complete(word);

        for (int i = 0; i < suggestions.size(); i++) {
            String suggestion = suggestions.get(i);
            String formatted = CaseUtil.copyCase(composing.toString(), suggestion);
            suggestions.set(i, formatted);
        }

        setSuggestions(suggestions, null, true, true);

    }

    /**
     * Rebuilds the strip from the composing buffer unless editor completions own it. A non-empty
     * buffer shows a copy of defaultSuggestions, or the typed text alone when that list is empty,
     * which is the usual case after a reset. An empty buffer clears the strip.
     */
    private void updateSuggestions() {
        if (!completionMode) {
            final int composingLength = composing.length();
            if (composingLength > 0) {
                ArrayList<String> list = new ArrayList<String>();
                if ((defaultSuggestions == null) || (defaultSuggestions.size() <= 0)) {
                    list.add(composing.toString());
                } else {
                    for (int i = 0; i < defaultSuggestions.size(); i++) {
                        list.add(defaultSuggestions.get(i));
                    }
                }
                setSuggestions(list, suggestionDetails, true, true);
            } else {
                setSuggestions(null, null, false, false);
            }
        }
    }

    /**
     * Sets the editor's composing region to the given text and remembers it for learnWord; a null
     * text is ignored.
     */
    public void setComposingText(String text) {
        if (text != null) {
            getCurrentInputConnection().setComposingText(text, 1);
            composingText = text;
        }
    }

    /**
     * Clears per-word suggestion state without touching the composing buffer, so callers also call
     * composing.setLength(0) when the word is done.
     */
    private void resetComposing() {
        pickedIndex.set(0);
        composingText = "";
        defaultSuggestions = EMPTY_LIST;
        suggestionDetails = null;
        suggestionsLocked.set(false);
    }

    /**
     * In mode 0 with remembered composing text, stores the pair of typed word and first shown
     * suggestion in the count store; the suggestions come from the candidate view when one exists.
     */
    private void learnWord() {
        if (getSavedLanguage() == 0 && composingText.length() > 0) {
            List<String> suggestions;
            if (candidateView != null) {
                suggestions = candidateView.getSuggestions();
            } else {
                suggestions = defaultSuggestions;
            }
            if (suggestions != null && suggestions.size() > 0) {
                String suggestedWord = suggestions.get(0);
                suggestionEngine.put(composing.toString(), suggestedWord);
            }
        }
    }

    /**
     * One-shot switch: reports whether prediction was on and turns it off, so only the first call
     * after enabling returns true.
     */
    public boolean consumePrediction() {
        if (predictionEnabled) {
            predictionEnabled = false;
            return true;
        } else
            return false;
    }

    /**
     * The code is cast to char and searched for in the word separator resource string.
     */
    public boolean isSeparator(int code) {
        String codeAsString = String.valueOf((char) code);
        return wordSeparators.contains(codeAsString);
    }

    /**
     * Special separators are characters that split words in onKey and still join the composing
     * word in mode 0.
     */
    public boolean isSpecialChar(int code) {
        String codeAsString = String.valueOf((char) code);
        return specialSeparators.contains(codeAsString);
    }

    /**
     * Turns a hardware key event into a character, applying tracked meta keys and dead-key
     * accents. If the last composed character combines with the new key through
     * KeyEvent.getDeadChar, the accent is removed from the buffer and the combined character is
     * used. It returns false when the key makes no character or there is no input connection, so
     * onKeyDown can pass the event on.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int unicodeChar = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (unicodeChar == 0 || ic == null) {
            return false;
        }

        // A dead key carries the COMBINING_ACCENT flag; masking keeps only the accent character,
        // which is then typed and can combine with the next key.
        boolean dead = (unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0;
        if (dead) {
            unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        if (composing.length() > 0) {
            char accent = composing.charAt(composing.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, unicodeChar);
            if (composed != 0) {
                unicodeChar = composed;
                composing.setLength(composing.length() - 1);
            }
        }

        // The resulting character takes the same path as an on-screen key.
        onKey(unicodeChar, null);
        return true;
    }

    @Override
    public void onInitializeInterface() {
        if (qwertyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            }
            lastMaxWidth = displayWidth;
        }
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
        symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
        numericKeyboard = new LatinKeyboard(this, R.xml.numeric);
        emojiKeyboardA = new LatinKeyboard(this, R.xml.emoji_a1);
        emojiKeyboardB = new LatinKeyboard(this, R.xml.emoji_b1);
        emojiKeyboardC = new LatinKeyboard(this, R.xml.emoji_c1);
        emojiKeyboardD = new LatinKeyboard(this, R.xml.emoji_d1);
        emojiKeyboardE = new LatinKeyboard(this, R.xml.emoji_e1);
    }

    ThemePreferences layoutSelector;

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View onCreateInputView() {

        layoutSelector = ThemePreferences.getInstance(this);
        int layoutId = layoutSelector.getThemeId();
        switch (layoutId) {
            case 1000:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input20, null);
                break;

            case 0:
            case 1:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
                break;
            case 2:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input2, null);
                break;
            case 3:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input3, null);
                break;
            case 4:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input4, null);
                break;
            case 5:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input5, null);
                break;
            case 6:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input6, null);
                break;
            case 7:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input7, null);
                break;
            case 8:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input8, null);
                break;
            case 9:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input9, null);
                break;
            case 10:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input10, null);
                break;
            case 11:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input11, null);
                break;
            case 12:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input12, null);
                break;
            case 13:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input13, null);
                break;
            case 14:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input14, null);
                break;
            case 15:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input15, null);
                break;
            case 16:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input16, null);
                break;
            case 17:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input17, null);
                break;
            case 18:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input18, null);
                break;
            case 19:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input19, null);
                break;
            case 20:
                keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input20, null);
                break;
        }

        try {
            keyboardView.setOnKeyboardActionListener(this);
        } catch (Exception e) {
            e.getCause();
        }

        try {
            // Shows the keyboard chosen by onStartInput on the fresh view, with the caps-lock flag
            // and language label applied.
            setKeyboardWithLanguage(currentBaseKeyboard);
        } catch (Exception ignored) {
        }
        return keyboardView;

    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    /**
     * Sends suggestions to the strip along with the current composing text. The strip is shown
     * when there is at least one suggestion or the extract view is up, but it is never hidden
     * here; onFinishInput hides it.
     */
    public void setSuggestions(List<String> suggestions, String[][] details,
                               boolean completions, boolean typedWordValid) {
        if (((suggestions != null) && (suggestions.size() > 0))
                || isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
        if (candidateView != null) {
            candidateView.setSuggestions(suggestions, details, composing.toString(), completions, typedWordValid);
        }
    }

    /**
     * In completion mode a valid index commits the editor's own CompletionInfo and clears the
     * strip. Otherwise the suggestion at that index replaces the composing word, and nothing
     * happens when no word is being composed.
     */
    public void pickSuggestion(int index) {
        if (completionMode && completions != null && index >= 0 && index < completions.length) {
            CompletionInfo completionInfo = completions[index];
            getCurrentInputConnection().commitCompletion(completionInfo);
            if (candidateView != null) {
                candidateView.clear();
            }
            updateShift(getCurrentInputEditorInfo());
        } else {
            if (composing.length() > 0) {
                commitSuggestion(getCurrentInputConnection(), index);
            }
        }
    }

    public void setPredictionEnabled(boolean enabled) {
        predictionEnabled = enabled;
    }

    /**
     * Commits the suggestion at the given index in place of the composing word, or the raw word
     * when the list is missing or too short. In mode 1 the typed word and chosen suggestion are
     * recorded in the count store. The buffer and suggestion state are then cleared, and the strip
     * is refreshed, which empties it.
     */
    private void commitSuggestion(InputConnection ic, int index) {
        if (composing.length() > 0) {
            List<String> suggestions;
            if (candidateView != null) {
                suggestions = candidateView.getSuggestions();
            } else {
                suggestions = defaultSuggestions;
            }
            if (suggestions != null && suggestions.size() > index) {
                String suggestion = suggestions.get(index);
                ic.commitText(suggestion, 1);
                if (getSavedLanguage() == 1) {
                    suggestionEngine.put(composing.toString(), suggestion);
                }
            } else {
                ic.commitText(composing, 1);
            }
            composing.setLength(0);
            resetComposing();
            updateSuggestions();
        }
    }

    /**
     * Moves the view to the keyboard after the current one in the array, wrapping to the start. A
     * keyboard not in the array counts as index 0. For the five emoji pages, page C goes to D,
     * page E wraps to A, and a letter keyboard goes to B; with a one-element array the result is
     * always that element.
     */
    public void cycleKeyboardForward(LatinKeyboard[] keyboards) {
        int currentIndex = 0;
        for (int i = 0; i < keyboards.length; i++) {
            if (keyboards[i] == keyboardView.getKeyboard()) {
                currentIndex = i;
                break;
            }
        }
        currentIndex++;
        if (currentIndex >= keyboards.length) {
            keyboardView.setKeyboard(keyboards[0]);
        } else {
            keyboardView.setKeyboard(keyboards[currentIndex]);
        }
    }

    /**
     * Mirror of cycleKeyboardForward: moves to the previous keyboard and wraps to the end. A
     * keyboard not found counts as the last index, so from a letter keyboard the five emoji pages
     * land on D, and from page A the view goes to E.
     */
    public void cycleKeyboardBackward(LatinKeyboard[] keyboards) {
        int currentIndex = keyboards.length - 1;
        for (int i = keyboards.length - 1; i >= 0; i--) {
            if (keyboards[i] == keyboardView.getKeyboard()) {
                currentIndex = i;
                break;
            }
        }
        currentIndex--;
        if (currentIndex < 0) {
            keyboardView.setKeyboard(keyboards[keyboards.length - 1]);
        } else {
            keyboardView.setKeyboard(keyboards[currentIndex]);
        }
    }

    /**
     * Commits the pending word before hiding the window, so the typed text is not lost.
     */
    private void closeInput() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * On qwerty the tap goes through the double-tap check; on the symbols pages shift swaps
     * between the plain and shifted symbol layouts. Other keyboards ignore shift.
     */
    private void toggleShift() {
        if (keyboardView == null) {
            return;
        }
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard) {
            handleShiftTap();
            keyboardView.setShifted(shifted);
        } else if (currentKeyboard == symbolsKeyboard) {
            symbolsKeyboard.setShifted(true);
            setKeyboardWithLanguage(symbolsShiftKeyboard);
            symbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            symbolsShiftKeyboard.setShifted(false);
            setKeyboardWithLanguage(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        }
    }

    /**
     * Both known values 0 and 1 become 1, and other stored values are saved again unchanged. The
     * pending word is committed before the mode is saved, so it is handled under the old mode.
     */
    private void toggleLanguage() {
        int mode = getSavedLanguage();
        switch (mode) {
            case 0:
            case 1:
                mode = 1;
                break;
        }
        commitComposing(getCurrentInputConnection());
        if (mode == 1) {
            resetComposing();
        }
        if (keyboardView != null) {
            final LatinKeyboard inputKeyboard = (LatinKeyboard) keyboardView.getKeyboard();
            if (inputKeyboard != null) {
                inputKeyboard.setLanguage(getString(R.string.language_en));
            }
        }
        saveLanguage(mode);
    }

    private void showInputMethodPicker() {
        inputMethodManager.showInputMethodPicker();
    }

    /**
     * Applies the caps-lock preference and a language label to the keyboard before showing it;
     * saved value 1, which is also the default, gives the English label and any other value gives
     * the other label.
     */
    @SuppressLint("NewApi")
    private void setKeyboardWithLanguage(LatinKeyboard keyboard) {
        keyboard.setCapsLock(defaultPrefs.getBoolean("toggleCancelKey", true));
        if (prefs != null) {
            if (prefs.getInt(getString(R.string.preference_saved_language), 1) == 1) {
                keyboard.setLanguage(getString(R.string.language_en));
            } else {
                keyboard.setLanguage(getString(R.string.language_vn));
            }
        }
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Returns 1 both when the preference file is missing and when no value was stored.
     */
    public int getSavedLanguage() {
        if (prefs != null) {
            return prefs.getInt(getString(R.string.preference_saved_language), 1);
        } else {
            return 1;
        }

    }

    /**
     * Uses commit(), which writes to disk synchronously, so the saved value is in place once this
     * returns.
     */
    private void saveLanguage(int lang) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(getString(R.string.preference_saved_language), lang);
            editor.commit();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        specialSeparators = getResources().getString(R.string.special_separators);
        prefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        suggestionEngine = StoreFactory.create(2, getString(R.string.model_file_name), getFilesDir().getPath());
        wordDictionary = EnglishTrie.getInstance(getResources().openRawResource(R.raw.dict_en_10000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the count store when the service is destroyed.
        suggestionEngine.clear();
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        composing.setLength(0);
        resetComposing();
        updateSuggestions();
        // Meta state survives a restart of the same field, so a held modifier is not lost.
        if (!restarting) {
            metaState = 0;
        }
        predictionEnabled = false;
        completionMode = false;
        completions = null;
        switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME:
            case EditorInfo.TYPE_CLASS_PHONE:
                predictionEnabled = false;
                currentBaseKeyboard = numericKeyboard;
                break;
            case EditorInfo.TYPE_CLASS_TEXT:
                currentBaseKeyboard = qwertyKeyboard;
                predictionEnabled = true;
                int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    predictionEnabled = false;
                }
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                    predictionEnabled = false;
                }
                if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    completionMode = isFullscreenMode();
                }
                updateShift(attribute);
                break;
            default:
                currentBaseKeyboard = qwertyKeyboard;
                updateShift(attribute);
        }

        // Sets the action key label or icon from the field's IME options before the keyboard is
        // shown.
        currentBaseKeyboard.updateActionKey(getResources(), attribute.imeOptions);
    }

    /**
     * Only the qwerty keyboard follows the editor's caps mode: shift is on when caps lock is set
     * or the editor reports a caps mode at the cursor, for example at the start of a sentence. A
     * TYPE_NULL field never turns shift on by itself.
     */
    private void updateShift(EditorInfo attribute) {
        if (attribute == null) {
            return;
        }
        if (keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(attribute.inputType);
            }
            shifted = capsLock || caps != 0;
            keyboardView.setShifted(shifted);
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        try {
            setInputView(onCreateInputView());
        } catch (Exception e) {
            e.getCause();
        }

    }

    @Override
    public void onPress(int primaryCode) {
        if (defaultPrefs.getBoolean("toggleVibrate", true)) {
            vibrator.vibrate(20);
        }

        switch (primaryCode) {
            case ' ':
            case Keyboard.KEYCODE_DELETE:
            case -103:
            case '\n':
            case Keyboard.KEYCODE_SHIFT:
                // No preview for these keys
                break;
            default:
                keyboardView.setPreviewEnabled(true);
                break;
        }

        // Only these character keys keep the preview shown
        if (primaryCode != 'q'
                && primaryCode != 'w'
                && primaryCode != 'e'
                && primaryCode != 'r'
                && primaryCode != 't'
                && primaryCode != 'y'
                && primaryCode != 'u'
                && primaryCode != 'i'
                && primaryCode != 'o'
                && primaryCode != 'p'
                && primaryCode != 'a'
                && primaryCode != 's'
                && primaryCode != 'd'
                && primaryCode != 'f'
                && primaryCode != 'g'
                && primaryCode != 'h'
                && primaryCode != 'j'
                && primaryCode != 'k'
                && primaryCode != 'l'
                && primaryCode != 'z'
                && primaryCode != 'x'
                && primaryCode != 'c'
                && primaryCode != 'v'
                && primaryCode != 'b'
                && primaryCode != 'n'
                && primaryCode != 'm'
                && primaryCode != '1'
                && primaryCode != '2'
                && primaryCode != '3'
                && primaryCode != '4'
                && primaryCode != '5'
                && primaryCode != '6'
                && primaryCode != '7'
                && primaryCode != '8'
                && primaryCode != '9'
                && primaryCode != '0'
                && primaryCode != '@'
                && primaryCode != '#'
                && primaryCode != '$'
                && primaryCode != '%'
                && primaryCode != '&'
                && primaryCode != '*'
                && primaryCode != '-'
                && primaryCode != '='
                && primaryCode != '('
                && primaryCode != ')'
                && primaryCode != '!'
                && primaryCode != '"'
                && primaryCode != '\''
                && primaryCode != ':'
                && primaryCode != ';'
                && primaryCode != '/'
                && primaryCode != '?'
                && primaryCode != '~'
                && primaryCode != '\u00b1'
                && primaryCode != '\u00d7'
                && primaryCode != '\u00f7'
                && primaryCode != '\u2022'
                && primaryCode != '\u00b0'
                && primaryCode != '`'
                && primaryCode != '\u00b4'
                && primaryCode != '{'
                && primaryCode != '}'
                && primaryCode != '\u00a9'
                && primaryCode != '\u00a3'
                && primaryCode != '\u20ac'
                && primaryCode != '^'
                && primaryCode != '\u00ae'
                && primaryCode != '\u00a5'
                && primaryCode != '_'
                && primaryCode != '+'
                && primaryCode != '['
                && primaryCode != ']'
                && primaryCode != '\u00a1'
                && primaryCode != '<'
                && primaryCode != '>'
                && primaryCode != '\u00a2'
                && primaryCode != '|'
                && primaryCode != '\\'
                && primaryCode != '\u00bf'
        ) {
            keyboardView.setPreviewEnabled(false);
        }

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        if (isSeparator(primaryCode)) {
            if (!isSpecialChar(primaryCode)) {
                commitComposing(getCurrentInputConnection());
                commitKeyCode(primaryCode);
                updateShift(getCurrentInputEditorInfo());
                return;
            }
            processCharacter(primaryCode, keyCodes);
            if (keyboardView.getKeyboard() == qwertyKeyboard) return;
            else {
                setKeyboardWithLanguage(qwertyKeyboard);
                return;
            }
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            closeInput();
        } else if (primaryCode == -101) {
            toggleLanguage();
        } else if (primaryCode == -102) {
            showInputMethodPicker();
        } else if (primaryCode == -103 && keyboardView != null) {
            keyboardView.setKeyboard(emojiKeyboardA);
            Log.d("emo ", "clickzzz");
        } else if (primaryCode == -21 && keyboardView != null) {
            // Each of these arrays holds a single page, so the key always opens that emoji page.
            LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardA};
            cycleKeyboardForward(keyboards);
        } else if (primaryCode == -31 && keyboardView != null) {
            LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardB};
            cycleKeyboardForward(keyboards);
        } else if (primaryCode == -41 && keyboardView != null) {
            LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardC};
            cycleKeyboardForward(keyboards);
        } else if (primaryCode == -51 && keyboardView != null) {
            LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardD};
            cycleKeyboardForward(keyboards);
        } else if (primaryCode == -61 && keyboardView != null) {
            LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardE};
            cycleKeyboardForward(keyboards);
        } else if (primaryCode == -100) {
            return;
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            final Keyboard currentKeyboard = keyboardView.getKeyboard();
            if (currentKeyboard == symbolsKeyboard
                    || currentKeyboard == symbolsShiftKeyboard) {
                setKeyboardWithLanguage(qwertyKeyboard);
                return;
            } else {
                setKeyboardWithLanguage(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
                return;
            }
        } else {
            processCharacter(primaryCode, keyCodes);
        }

    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        commitComposing(ic);
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShift(getCurrentInputEditorInfo());
    }

    @Override
    public void onRelease(int primaryCode) {
        keyboardView.setPreviewEnabled(false);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        learnWord();
        composing.setLength(0);
        resetComposing();
        updateSuggestions();
        setCandidatesViewShown(false);
        currentBaseKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_DEL:
                if (composing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0
                        && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            default:
                if (keyCode == KeyEvent.KEYCODE_SPACE
                        && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {

                    InputConnection ic = getCurrentInputConnection();

                    if (ic != null) {
                        // The Alt state is cleared first, so the letter presses sent next are not
                        // modified by Alt.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }

                }

                if (predictionEnabled && handleKeyEvent(keyCode, event)) {
                    return true;
                }

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Meta state changes only while prediction is on, matching onKeyDown, which uses it only
        // then.
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Records the tap time in the slot tapIndex points to and flips tapIndex. With taps at 1000,
     * 1500 and 3000 ms, the first turns shifted on, the second sees a 500 ms gap at or under 800
     * while shifted and sets caps lock, and the third sees a 1500 ms gap and clears both shifted
     * and caps lock.
     */
    private void handleShiftTap() {
        tapTimes[tapIndex] = System.currentTimeMillis();
        tapIndex = 1 - tapIndex;
        if (shifted && Math.abs(tapTimes[0] - tapTimes[1]) <= 800) {
            capsLock = true;
        } else {

            shifted = !shifted;
            capsLock = false;
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);

        // Outside fullscreen the app's content area ends at the top of the visible input area,
        // candidate strip included, so the app lays out around the whole keyboard window.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (completionMode) {
            this.completions = completions;
            if (completions == null) {
                setSuggestions(null, null, false, false);
                return;
            }
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < completions.length; i++) {
                CompletionInfo completionInfo = completions[i];
                if (completionInfo != null) {
                    suggestions.add(completionInfo.getText().toString());
                }
            }
            setSuggestions(suggestions, null, true, true);
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // When the cursor or selection leaves the end of the composing region, the word is treated
        // as finished. It is learned and cleared, and the editor is told to finish composing, so
        // the text stays as typed.
        if (composing.length() > 0 && ((newSelStart != candidatesEnd) || (newSelEnd != candidatesEnd))) {
            learnWord();
            composing.setLength(0);
            resetComposing();
            updateSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void swipeRight() {
        LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardA, emojiKeyboardB, emojiKeyboardC, emojiKeyboardD, emojiKeyboardE};
        cycleKeyboardBackward(keyboards);
    }

    @Override
    public void swipeLeft() {
        LatinKeyboard[] keyboards = new LatinKeyboard[]{emojiKeyboardA, emojiKeyboardB, emojiKeyboardC, emojiKeyboardD, emojiKeyboardE};
        cycleKeyboardForward(keyboards);
    }

    @Override
    public void swipeDown() {
        closeInput();
    }

    @Override
    public void swipeUp() {
    }

}
