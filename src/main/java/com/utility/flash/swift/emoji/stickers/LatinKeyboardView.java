/*
 * Adds no behaviour to KeyboardView; its two constructors let layout inflation build it with
 * attributes and an optional default style.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view that the input layouts inflate.
 */
public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
