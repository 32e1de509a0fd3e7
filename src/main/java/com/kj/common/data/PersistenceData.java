/*
 * Wraps one app-private SharedPreferences file, named by DATAROOT, behind static helpers that
 * share a single preferences object and editor. tryInit must run first; before that, getters
 * return null or 0 and putters only log an error.
 */
package com.kj.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.kj.common.util.log.MyTrace;

/**
 * SharedPreferences 的读写封装。<br/>
 * 使用前须先调用 tryInit()。
 */
public class PersistenceData {
	public static final String DATAROOT = "ShareData";

	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;

	public static void tryInit(Context context) {
		// Only the first successful call opens the file, and later calls are ignored even when
		// they pass another Context.
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(DATAROOT,
					Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				editor = sharedPreferences.edit();
				editor.commit();
			}
		}
	}

	public static String getString(String name) {
		String value = null;
		if (sharedPreferences != null) {
			// A missing key also gives null, the same as the uninitialised case.
			value = sharedPreferences.getString(name, null);
		} else {
			MyTrace.logE("getString()  value:" + value);
		}
		return value;
	}

	public static void putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
			// commit writes synchronously, so each put blocks until the value is saved.
			editor.commit();
		} else {
			MyTrace.logE("PersistenceData.putString()-editor==null");
		}
	}

	public static void putLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
			editor.commit();
		} else {
			MyTrace.logE("PersistenceData.putLong()-editor==null");
		}
	}

	public static long getLong(String key) {
		long value = 0;
		if (sharedPreferences != null) {
			// A missing key and the uninitialised state both give 0, so a stored 0 cannot be told
			// apart from either.
			value = sharedPreferences.getLong(key, 0L);
		} else {
			MyTrace.logE("PersistenceData.getLong()   sharedPreferences==null");
		}
		return value;
	}
}
