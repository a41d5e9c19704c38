/*
 * Declares callbacks for a suggestion being chosen or dismissed.
 */
package com.utility.flash.swift.emoji.stickers;

interface SuggestionCallback {
    public void onSelect(String originalSelection, String newSelection);

    public void onDismiss();
}
