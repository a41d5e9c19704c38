/*
 * Extends the framework keyboard to remember special keys as the layout XML is parsed. This lets
 * the IME relabel the enter key for the editor's action, write a language name onto the language
 * key and toggle the shift key's on state. Every key is built as a TouchOffsetKey, whose hit test
 * shifts cancel keys, and getNearestKeys is narrowed to the single key under the touch.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public class LatinKeyboard extends Keyboard {
    private Key enterKey;
    private Key spaceKey;
    private Key modeKey;
    private Key cancelKey;
    private Key commaKey;

    private Key languageKey;

    /**
     * Each Alt key is a second Key object parsed from the same XML attributes, at the same
     * position as its counterpart.
     */
    private Key modeAltKey;
    private Key spaceAltKey;
    private Key languageAltKey;
    private Key cancelAltKey;
    private Key commaAltKey;


    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Does nothing when the layout has no key with code 10.
     */
    void updateActionKey(Resources r, int imeOptions) {
        if (enterKey == null) {
            return;
        }

        // Masking with both IME_MASK_ACTION and IME_FLAG_NO_ENTER_ACTION means a field that sets
        // the no-enter-action flag matches no specific action and falls to the default return
        // icon. For example, IME_ACTION_SEARCH | IME_FLAG_NO_ENTER_ACTION equals none of the
        // cases.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                // Text-labelled actions clear the icon and its preview so that the label is what
                // gets drawn.
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.icon = r
                        .getDrawable(R.drawable.sym_keyboard_search_holo_dark);
                enterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText(R.string.label_send_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText(R.string.label_next_key);
                break;
            default:
                enterKey.icon = r
                        .getDrawable(R.drawable.sym_keyboard_return_holo_dark);
                enterKey.label = null;
                break;
        }
    }

    void setLanguage(String language) {
        if (languageKey != null) {
            languageKey.label = language;
        }
    }

    /**
     * getShiftKeyIndex is negative when the layout has no shift key, and then nothing changes.
     */
    void setCapsLock(boolean caps) {
        int shiftKeyIndex = getShiftKeyIndex();
        if (shiftKeyIndex >= 0) {
            getKeys().get(shiftKeyIndex).on = caps;
        }
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {

        Key key = new TouchOffsetKey(res, parent, x, y, parser);

        // Keys are classified by codes[0] alone, their primary code; 10 is the newline character.
        if (key.codes[0] == 10) {
            enterKey = key;
        } else if (key.codes[0] == ' ') {


            spaceKey = key;
            spaceAltKey = new TouchOffsetKey(res, parent, x, y, parser);
        } else if (key.codes[0] == KEYCODE_MODE_CHANGE) {
            modeKey = key;
            modeAltKey = new TouchOffsetKey(res, parent, x, y, parser);
        } else if (key.codes[0] == -101) {
            languageKey = key;
            languageAltKey = new TouchOffsetKey(res, parent, x, y, parser);
        } else if (key.codes[0] == KEYCODE_CANCEL) {
            cancelKey = key;
            cancelAltKey = new TouchOffsetKey(res, parent, x, y, parser);
        } else if (key.codes[0] == ',') {
            commaKey = key;
            commaAltKey = new TouchOffsetKey(res, parent, x, y, parser);
        }
        return key;
    }


    /**
     * Returns at most one index: the first key in list order whose isInside accepts the point, or
     * an empty array when none does. No neighbouring keys are offered as alternatives.
     */
    @Override
    public int[] getNearestKeys(int x, int y) {

        List<Key> keys = getKeys();
        Keyboard.Key[] keysArray = keys.toArray(new Key[keys.size()]);

        for (int index = 0, len = keysArray.length; index < len; index++) {
            Key cur = keysArray[index];
            if (cur.isInside(x, y)) {
                return new int[]{index};
            }
        }

        return new int[]{};
    }

    static class TouchOffsetKey extends Key {
        public TouchOffsetKey(Resources res, Row parent, int x, int y,
                              XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int tx, int ty) {
            // Cancel keys test a point 10 px higher, which moves their hit area 10 px down.
            // Without edge flags, a key spanning y 100 to 149 answers touches at 110 to 159.
            int y = codes[0] == KEYCODE_CANCEL ? ty - 10 : ty;
            return super.isInside(tx, y);
        }
    }
}
