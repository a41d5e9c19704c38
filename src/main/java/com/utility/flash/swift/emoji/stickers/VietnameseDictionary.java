/*
 * Loads a whitespace-separated word list into a map on a background AsyncTask and looks up the
 * alternative spellings of one word in a phrase. The constructor returns before loading finishes.
 * getVariants returns null until onPostExecute sets the map on the main thread, and also when
 * loading failed. Only the stream passed to the first getInstance call is ever read.
 */
package com.utility.flash.swift.emoji.stickers;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VietnameseDictionary {

    private static VietnameseDictionary instance;
    private HashMap<String, String[]> dictionary = null;

    protected VietnameseDictionary(InputStream inputStream) {
        new DictionaryLoadTask().execute(new InputStream[]{inputStream});
    }

    public static VietnameseDictionary getInstance(InputStream inputStream) {
        if (instance == null) {
            instance = new VietnameseDictionary(inputStream);
        }

        return instance;
    }

    /**
     * Looks up the chosen word in lower case and returns a new array of that entry's words, with
     * the typed word's uppercase positions copied onto each one. A null phrase, a missing entry or
     * an unloaded map gives null.
     */
    public String[] getVariants(String originalWord, int index) {
        if (dictionary == null || originalWord == null) {
            return null;
        }

        // Example: "Xin chao" with index 1 searches "chao". An index past the last word gives
        // null.
        String[] words = originalWord.trim().split("\\s+");

        if (index >= words.length) {
            return null;
        }

        String wordToSearch = words[index];
        String lowerWordToSearch = wordToSearch.toLowerCase();

        if (dictionary.containsKey(lowerWordToSearch)) {
            List<Integer> uppercaseIndexes = new ArrayList<>();

            for (int i = 0; i < wordToSearch.length(); i++) {
                if (Character.isUpperCase(wordToSearch.charAt(i))) {
                    uppercaseIndexes.add(i);
                }
            }

            String[] matches = dictionary.get(lowerWordToSearch);
            String[] outArray = new String[matches.length];

            for (int i = 0; i < matches.length; i++) {
                char[] characters = matches[i].toCharArray();

                // restore the capitalization of the typed word
                for (int j = 0; j < uppercaseIndexes.size(); j++) {
                    int characterIndex = uppercaseIndexes.get(j);
                    // Example: typed "ĐI" has uppercase at positions 0 and 1, so the match "đi"
                    // becomes "ĐI". Positions past the end of a shorter match are skipped.
                    if (characterIndex < characters.length) {
                        characters[characterIndex] = Character.toUpperCase(characters[characterIndex]);
                    }
                }

                outArray[i] = new String(characters);
            }

            return outArray;
        }

        return null;
    }

    private class DictionaryLoadTask extends AsyncTask {

        protected HashMap<String, String[]> loadDictionary(
                InputStream... inputStreams) {
            try {
                InputStream inputStream = inputStreams[0];

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "UTF-8"));

                HashMap<String, String[]> dictionary = new HashMap<>();

                String line;

                while ((line = br.readLine()) != null) {
                    String[] words = line.split("\\s+");
                    // The first word on a line is the key, and the whole line, key included, is
                    // the value, so variants list the key word first. A later line with the same
                    // first word replaces an earlier one.
                    dictionary.put(words[0], words);
                }
                br.close();

                return dictionary;
            } catch (Exception ex) {
                AppLog.logException(getClass().getName(), "Error in async vn dict load", ex);
            }
            return null;
        }

        protected void setDictionary(HashMap<String, String[]> dictionary) {
            VietnameseDictionary.this.dictionary = dictionary;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadDictionary((InputStream[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            setDictionary((HashMap<String, String[]>) o);
        }

    }

}
