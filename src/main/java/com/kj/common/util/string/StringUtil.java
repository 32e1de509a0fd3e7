package com.kj.common.util.string;

import com.kj.common.data.PublicDataGetter;

import java.nio.charset.StandardCharsets;

public class StringUtil {

	/**
	 * Returns the text between the first begin tag and the next end tag, or null when either is
	 * missing.
	 */
	public static String getStringByTag(String src , String begin , String end) {
		int beginIndex = src.indexOf(begin);
		if(beginIndex < 0) {
			return null;
		}
		beginIndex += begin.length();
		int endIndex = src.indexOf(end , beginIndex);
		if(endIndex < 0) {
			return null;
		}
		return src.substring(beginIndex , endIndex);
	}

	/** MD5 of the string's UTF-8 bytes, as lower-case hex. */
	public static String createMD5String(String src) {
		return PublicDataGetter.getMessageDigest(src.getBytes(StandardCharsets.UTF_8));
	}
}
