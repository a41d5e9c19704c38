/*
 * Loads a one-word-per-line list into a TrieNode on a background AsyncTask and answers prefix
 * completions from it. The constructor starts the load and returns at once. Until onPostExecute
 * swaps the loaded trie in on the main thread, complete searches the empty starting trie and finds
 * nothing. Only the stream passed to the first getInstance call is ever read.
 */
package com.utility.flash.swift.emoji.stickers;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

public class EnglishTrie {

    private static EnglishTrie instance;
    private TrieNode trie = new TrieNode();

    protected EnglishTrie(InputStream inputStream) {
        new TrieLoadTask().execute(new InputStream[]{inputStream});
    }

    public static EnglishTrie getInstance(InputStream inputStream) {
        if (instance == null) {
            instance = new EnglishTrie(inputStream);
        }

        return instance;
    }

    public Collection<String> complete(String input) {
        return trie.findWords(input);
    }

    private class TrieLoadTask extends AsyncTask {

        protected TrieNode loadTrie(InputStream... inputStreams) {
            try {
                InputStream inputStream = inputStreams[0];

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "UTF-8"));

                TrieNode trie = new TrieNode();

                String line;

                while ((line = br.readLine()) != null) {
                    // Lines are trimmed before insertion, so leading and trailing spaces never
                    // become part of a word.
                    String word = line.trim();
                    trie.insert(word);
                }
                br.close();

                return trie;
            } catch (Exception ex) {
                AppLog.logException(getClass().getName(),
                        "Cannot load auto-complete trie for English", ex);
                return new TrieNode();
            }
        }

        protected void setTrie(TrieNode trie) {
            EnglishTrie.this.trie = trie;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTrie((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            setTrie((TrieNode) result);
        }

    }

}
