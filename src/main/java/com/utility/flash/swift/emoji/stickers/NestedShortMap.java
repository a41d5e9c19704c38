/*
 * Maps an n-gram key to its corrections and their short frequencies. Frequencies add up whenever
 * the same key and correction arrive again, whether through add or merge.
 */
package com.utility.flash.swift.emoji.stickers;

import java.util.HashMap;

public class NestedShortMap extends HashMap<StringKey, HashMap<String, Short>> {
    public void add(StringKey ngram, String correction, short freq)
    {
        if (containsKey(ngram))
        {
            HashMap<String, Short> existingEntry = get(ngram);
            // The sum is cast to short and wraps past 32767: 32000 plus 1000 stores -32536.
            existingEntry.put(correction, (existingEntry.containsKey(correction)) ? (short) (existingEntry.get(correction) + freq) : freq);
        }
        else
        {
            HashMap<String, Short> newEntry = new HashMap<String, Short>();
            newEntry.put(correction, freq);
            put(ngram, newEntry);
        }
    }

    public void merge(NestedShortMap other)
    {
        if (other == null)
        {
            return;
        }
        for (StringKey key : other.keySet())
        {
            // Each of the other map's pairs goes through add, so shared keys and corrections have
            // their frequencies summed rather than replaced.
            for (String correction : other.get(key).keySet())
            {
                add(key, correction, other.get(key).get(correction));
            }
        }
    }

    @Override
    public boolean isEmpty()
    {
        return (size() == 0);
    }
}
