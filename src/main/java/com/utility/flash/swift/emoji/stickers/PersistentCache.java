/*
 * A singleton count store that keeps, per item hash, how often each value was put, and mirrors
 * those counts in one file. The file holds a version int and a record count, then records of item
 * hash, value length byte, UTF-8 value bytes and a count int. The constructor loads the index in a
 * background AsyncTask. Until that load sets both the index and the output stream, put does
 * nothing. After that, each put either rewrites a record's count in place or appends a new record.
 */
package com.utility.flash.swift.emoji.stickers;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class PersistentCache implements CountStore {
	private String directory;

	private String fileName;

	private static PersistentCache instance;

	/**
	 * The outer key is the item's hashCode and the inner key is the value text. Only the item's
	 * hash is stored, so items with equal hashCodes share one value map.
	 */
	private HashMap<Integer, HashMap<String, CacheEntry>> index;

	private DataOutputStream output;

	private RandomAccessFile fileOut;

	private class CacheEntry {
		/**
		 * Byte position of this record's count int in the file; -1 means the value has no record
		 * yet.
		 */
		public long offset = -1;

		public int count;

		public CacheEntry() {
		}
	}

	private class LoadIndexTask
			extends
				AsyncTask<Void, Void, HashMap<Integer, HashMap<String, CacheEntry>>> {
		protected HashMap<Integer, HashMap<String, CacheEntry>> loadIndex(
				Void... params) {
			HashMap<Integer, HashMap<String, CacheEntry>> index = new HashMap<Integer, HashMap<String, CacheEntry>>();
			try {
				File file = new File(directory, fileName);

				// Opening the file for reading and writing creates it when missing and keeps what it
				// holds, so only a new file is empty.
				fileOut = new RandomAccessFile(file, "rw");
				// This stream writes through the same file descriptor as fileOut, so positioning
				// fileOut's channel decides where put's writes land.
				output = new DataOutputStream(new FileOutputStream(fileOut.getFD()));

				if (fileOut.length() == 0) {
					output.writeInt(version());
					output.writeInt(0);
					return index;
				} else {
					CountingInputStream input = new CountingInputStream(file);
					DataInputStream dataInput = new DataInputStream(input);
					try {
						int ver = dataInput.readInt();
						// A version mismatch yields a null index, so every later put returns
						// early.
						if (ver != version())
							return null;

						int count = dataInput.readInt();
						for (int i = 0; i < count; i++) {
							int hashkey = dataInput.readInt();
							int strLen = dataInput.readByte();
							byte[] strArr = new byte[strLen];
							dataInput.read(strArr);
							String str = new String(strArr, "UTF-8");

							HashMap<String, CacheEntry> list;
							if (index.containsKey(hashkey)) {
								list = index.get(hashkey);
							} else {
								list = new HashMap<String, PersistentCache.CacheEntry>();
							}
							CacheEntry entry;
							// A value repeated under the same hash adds its count to the earlier
							// entry, and the later record's offset replaces the earlier one.
							if (list.containsKey(str)) {
								entry = list.get(str);
							} else {
								entry = new CacheEntry();
							}

							// The offset is taken just before the count int is read, the same
							// position put keeps for new records.
							entry.offset = input.getBytesRead();
							int entryCount = dataInput.readInt();
							entry.count += entryCount;
							list.put(str, entry);
							index.put(hashkey, list);
						}
					} finally {
						dataInput.close();
					}
				}
			} catch (IOException e) {
			}
			// An IOException ends the read early, and the entries built up to that point are
			// returned.
			return index;
		}

		protected void applyIndex(
				HashMap<Integer, HashMap<String, CacheEntry>> aIndex) {
			index = aIndex;
		}

		protected HashMap<Integer, HashMap<String, CacheEntry>> doInBackground(
				Void... params) {
			return loadIndex(params);
		}

		@Override
		protected void onPostExecute(
				HashMap<Integer, HashMap<String, CacheEntry>> result) {
			// Runs on the main thread after the background load and replaces the null index that
			// made puts return early.
			applyIndex(result);
		}
	}

	protected PersistentCache(String fileName, String dir) {
		this.fileName = fileName;
		directory = dir;
		LoadIndexTask loadIndexTask = new LoadIndexTask();
		loadIndexTask.execute();
	}

	public static PersistentCache getInstance(String fileName, String dir) {
		if (instance == null) {
			// Later calls return this first instance and ignore their fileName and dir.
			instance = new PersistentCache(fileName, dir);
		}
		return instance;
	}

	@Override
	public void put(String item, String value) {
		try {
			if (index == null || output == null)
				return;
			// Item and value are trimmed, and a blank one makes put return without writing.
			item = item.trim();
			value = value.trim();
			if (item.length() == 0 || value.length() == 0)
				return;
			int hashkey = item.hashCode();
			HashMap<String, CacheEntry> list;
			if (index.containsKey(hashkey)) {
				list = index.get(hashkey);
			} else {
				list = new HashMap<String, CacheEntry>();
			}
			CacheEntry entry;
			if (list.containsKey(value)) {
				entry = list.get(value);
			} else {
				entry = new CacheEntry();
			}
			entry.count++;
			list.put(value, entry);
			FileChannel channel = fileOut.getChannel();
			// A value already on disk has only its count int rewritten at its stored offset.
			if (entry.offset >= 0) {
				channel.position(entry.offset);
				output.writeInt(entry.count);
			} else {
				// Byte 4 is the header's record-count field, just after the version int. It counts
				// the values of every item, this new one included.
				index.put(hashkey, list);
				int records = 0;
				for (HashMap<String, CacheEntry> values : index.values())
					records += values.size();
				channel.position(4);
				output.writeInt(records);
				channel.position(channel.size());

				output.writeInt(hashkey);
				byte[] outValue = value.getBytes("UTF-8");
				output.writeByte(outValue.length);
				output.write(outValue);
				// The count int starts right after the value bytes, so this position is kept for
				// later puts to rewrite it.
				entry.offset = channel.position();

				output.writeInt(1);
			}
			index.put(hashkey, list);
		} catch (IOException e) {
		}
	}

	@Override
	public void clear() {

	}

	public int version() {
		return 1;
	}
}
