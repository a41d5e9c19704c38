/*
 * A character trie in which each node stores the full prefix leading to it, so collecting words
 * means gathering the prefixes of nodes marked as word ends. insert walks the path char by char
 * and extends it where needed. findWords walks the given prefix and, if the whole prefix exists,
 * collects every word at or below that node, in HashMap iteration order rather than sorted order.
 */
package com.utility.flash.swift.emoji.stickers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrieNode {
    protected final Map<Character, TrieNode> children;
    protected String prefix;
    protected boolean endOfWord = false;

    public TrieNode() {
        this(null);
    }

    private TrieNode(String prefix) {
        this.prefix = prefix;
        children = new HashMap<Character, TrieNode>();
    }

    protected Collection<String> collectWords() {
        List<String> words = new ArrayList<String>();

        if (endOfWord) {
            words.add(prefix);
        }

        for (Map.Entry<Character, TrieNode> child : children.entrySet()) {
            words.addAll(child.getValue().collectWords());
        }

        return words;
    }

    protected void addChild(char c) {
        // Example: a child 'a' under a node with prefix "c" gets "ca". The root's prefix is null,
        // so its children start from the single char.
        String prefix = (this.prefix == null) ? Character.toString(c) : this.prefix + c;
        children.put(c, new TrieNode(prefix));
    }

    public void insert(String word) {
        if (word == null) {
            throw new IllegalArgumentException("Cannot add null to a Trie");
        }
        TrieNode tmp = this;
        for (Character c : word.toCharArray()) {
            if (!tmp.children.containsKey(c)) {
                tmp.addChild(c);
            }
            tmp = tmp.children.get(c);
        }
        tmp.endOfWord = true;
    }

    public Collection<String> findWords(String prefix) {
        TrieNode tmp = this;
        for (Character c : prefix.toCharArray()) {
            if (tmp.children.containsKey(c)) {
                tmp = tmp.children.get(c);
            } else {
                // A prefix that leaves the trie gives an immutable empty list.
                return Collections.emptyList();
            }
        }
        return tmp.collectWords();
    }
}
