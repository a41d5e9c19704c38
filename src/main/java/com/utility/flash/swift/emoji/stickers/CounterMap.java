/*
 * A string-to-count map whose addCounts adds another map's counts into this one, summing shared
 * keys and inserting new ones; a null map adds nothing.
 */
package com.utility.flash.swift.emoji.stickers;

import java.util.HashMap;

public class CounterMap extends HashMap<String, Integer> {
    public void addCounts(CounterMap counts)
    {
        if (counts == null)
        {
            return;
        }
        for (String key : counts.keySet())
        {
            put(key, (containsKey(key)) ? counts.get(key) + get(key) : counts.get(key));
        }
    }
}
