package com.utility.flash.swift.emoji.stickers;

/**
 * Counts how often a value was chosen for an item.
 */
public interface CountStore {
    /**
     * AlternateCountStore trims both strings and ignores empty ones.
     */
    void put(String item, String value);

    void clear();
}
