package com.utility.flash.swift.emoji.stickers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each value follows a trimmed item and keeps those counts in a text file, one
 * line a pair: item, value and count, separated by tabs. The whole file is written on every put.
 */
public class AlternateCountStore implements CountStore {
	private static AlternateCountStore instance;

	private File file;

	/**
	 * Maps each item to its value counts. An item gets a map only once a value is counted for it
	 * or read from the file.
	 */
	private HashMap<String, CounterMap> counts = new HashMap<String, CounterMap>();

	protected AlternateCountStore(String fileName, String directory) {
		file = new File(directory, fileName);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t");
					if (fields.length == 3) {
						// Lines without exactly three tab fields are skipped. A later line for the
						// same item and value replaces the earlier count. A count that is not an
						// integer throws NumberFormatException, which the IOException catch does
						// not stop.
						itemCounts(fields[0]).put(fields[1], Integer.valueOf(fields[2]));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// No file yet: the store starts empty.
		}
	}

	/**
	 * Lazy singleton; any later arguments are ignored until clear() lets the instance go.
	 */
	public static AlternateCountStore getInstance(String fileName, String directory) {
		if (instance == null) {
			instance = new AlternateCountStore(fileName, directory);
		}
		return instance;
	}

	private CounterMap itemCounts(String item) {
		CounterMap values = counts.get(item);
		if (values == null) {
			values = new CounterMap();
			counts.put(item, values);
		}
		return values;
	}

	/**
	 * Empty or whitespace-only item and value are dropped.
	 */
	@Override
	public void put(String item, String value) {
		// Both arguments must be non-null, since trim on null throws.
		item = item.trim();
		value = value.trim();
		if (item.length() == 0 || value.length() == 0)
			return;
		CounterMap values = itemCounts(item);
		// The first time a value follows an item it counts 1, and each later put adds 1, so
		// putting "help" twice gives 2.
		values.put(value, values.containsKey(value) ? values.get(value) + 1 : 1);
		try {
			// Opening the stream empties the file before the rewrite. A failed write is ignored,
			// and the next successful put writes every pair again.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				// HashMap order, so the lines come out in no fixed order.
				for (Map.Entry<String, CounterMap> itemEntry : counts.entrySet()) {
					for (Map.Entry<String, Integer> valueEntry : itemEntry.getValue().entrySet()) {
						writer.write(itemEntry.getKey() + "\t" + valueEntry.getKey() + "\t"
								+ valueEntry.getValue() + "\n");
					}
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Lets go of the counts held in memory; the file keeps them for the next getInstance.
	 */
	@Override
	public void clear() {
		counts.clear();
		// After this, getInstance builds a fresh store that rereads the file.
		instance = null;
	}
}
