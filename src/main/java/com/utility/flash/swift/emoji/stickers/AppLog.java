/*
 * Static helpers that write debug-level Android log entries. Each tag is "accentypelog_" plus the
 * caller's location, and the exception variant appends the full stack trace to the message.
 */
package com.utility.flash.swift.emoji.stickers;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppLog {
	/**
	 * Prints the throwable's stack trace into an in-memory string so it fits into one log message.
	 */
	private static String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter, true);
		throwable.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	public static void logDebug(String location, String message) {
		Log.d("accentypelog_" + location, message);
	}

	public static void logException(String location, String message,
			Exception e) {
		Log.d("accentypelog_" + location, message + ": "
				+ stackTraceToString(e));
	}
}
