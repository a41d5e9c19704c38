/*
 * Keeps a first-launch flag in private shared preferences. isFirstTimeLaunch reports true until
 * setFirstTimeLaunch stores false, and each set is written at once through commit.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode = Context.MODE_PRIVATE;

	public FirstLaunchPrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("androidhive-welcome",
				mode);
		// One editor is made here and reused by every setFirstTimeLaunch call.
		editor = prefs.edit();
	}

	public void setFirstTimeLaunch(boolean isFirstTime) {
		editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
		editor.commit();
	}

	public boolean isFirstTimeLaunch() {
		return prefs.getBoolean("IsFirstTimeLaunch", true);
	}
}
