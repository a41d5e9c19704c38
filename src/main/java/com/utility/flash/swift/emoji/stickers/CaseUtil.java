/*
 * Copies uppercase positions from one string onto another, stopping at the shorter length and
 * never lowercasing: copyCase("HeLLo", "world") gives "WoRLd".
 */
package com.utility.flash.swift.emoji.stickers;

public class CaseUtil {
    public static String copyCase(String src, String dest)
    {
        StringBuilder sb = new StringBuilder(dest);
        // check for character capitalizations
        for (int i = 0; i < dest.length() && i < src.length(); i++)
        {
            if (Character.isUpperCase(src.charAt(i)))
            {
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
            }
        }
        return sb.toString();
    }
}
