/*
 * Returns the count store for a type code: 1 gives the PersistentCache singleton, 2 an
 * AlternateCountStore, and any other code null.
 */
package com.utility.flash.swift.emoji.stickers;

public class StoreFactory {
	public static final CountStore create(int type, String fileName, String directory) {
		switch (type) {
		case 1:
			return PersistentCache.getInstance(fileName, directory);
		case 2:
			return AlternateCountStore.getInstance(fileName, directory);
		}
		return null;
	}
}
