/*
 * Builds a fixed table, filled once when the class loads, that folds lowercase Vietnamese vowels
 * with tone marks, breves, circumflexes or horns, and the letter đ, down to their plain ASCII
 * letters. Callers look a single char up with get. A char that is not a key, including every
 * uppercase letter, gets null.
 */
package com.utility.flash.swift.emoji.stickers;

import java.util.HashMap;
import java.util.Map;

public class AccentFolding {

    /**
     * Keys are single chars, so a precomposed letter such as 'ế' matches. A base letter followed
     * by a combining mark is two chars, and each one is looked up alone.
     */
    public static final Map<Character, Character> accentMap;

    static {
        accentMap = new HashMap<>();
        // The plain letters map to themselves, so looking up a, e, i, o, u, y or d returns a value
        // just as their accented forms do.
        accentMap.put('a', 'a');
        accentMap.put('á', 'a');
        accentMap.put('à', 'a');
        accentMap.put('ạ', 'a');
        accentMap.put('ả', 'a');
        accentMap.put('ã', 'a');

        // Each group has six entries: the bare letter, then its acute, grave, dot-below,
        // hook-above and tilde forms. For example, 'ặ' folds to 'a'.
        accentMap.put('ă', 'a');
        accentMap.put('ắ', 'a');
        accentMap.put('ằ', 'a');
        accentMap.put('ặ', 'a');
        accentMap.put('ẳ', 'a');
        accentMap.put('ẵ', 'a');

        accentMap.put('â', 'a');
        accentMap.put('ấ', 'a');
        accentMap.put('ầ', 'a');
        accentMap.put('ậ', 'a');
        accentMap.put('ẩ', 'a');
        accentMap.put('ẫ', 'a');

        accentMap.put('e', 'e');
        accentMap.put('é', 'e');
        accentMap.put('è', 'e');
        accentMap.put('ẹ', 'e');
        accentMap.put('ẻ', 'e');
        accentMap.put('ẽ', 'e');

        accentMap.put('ê', 'e');
        accentMap.put('ế', 'e');
        accentMap.put('ề', 'e');
        accentMap.put('ệ', 'e');
        accentMap.put('ể', 'e');
        accentMap.put('ễ', 'e');

        accentMap.put('i', 'i');
        accentMap.put('í', 'i');
        accentMap.put('ì', 'i');
        accentMap.put('ị', 'i');
        accentMap.put('ỉ', 'i');
        accentMap.put('ĩ', 'i');

        accentMap.put('o', 'o');
        accentMap.put('ó', 'o');
        accentMap.put('ò', 'o');
        accentMap.put('ọ', 'o');
        accentMap.put('ỏ', 'o');
        accentMap.put('õ', 'o');

        accentMap.put('ô', 'o');
        accentMap.put('ố', 'o');
        accentMap.put('ồ', 'o');
        accentMap.put('ộ', 'o');
        accentMap.put('ổ', 'o');
        accentMap.put('ỗ', 'o');

        accentMap.put('ơ', 'o');
        accentMap.put('ớ', 'o');
        accentMap.put('ờ', 'o');
        accentMap.put('ợ', 'o');
        accentMap.put('ở', 'o');
        accentMap.put('ỡ', 'o');

        accentMap.put('u', 'u');
        accentMap.put('ú', 'u');
        accentMap.put('ù', 'u');
        accentMap.put('ụ', 'u');
        accentMap.put('ủ', 'u');
        accentMap.put('ũ', 'u');

        accentMap.put('ư', 'u');
        accentMap.put('ứ', 'u');
        accentMap.put('ừ', 'u');
        accentMap.put('ự', 'u');
        accentMap.put('ử', 'u');
        accentMap.put('ữ', 'u');

        accentMap.put('y', 'y');
        accentMap.put('ý', 'y');
        accentMap.put('ỳ', 'y');
        accentMap.put('ỵ', 'y');
        accentMap.put('ỷ', 'y');
        accentMap.put('ỹ', 'y');

        accentMap.put('d', 'd');
        // đ is the only consonant in the table.
        accentMap.put('đ', 'd');
    }

}
