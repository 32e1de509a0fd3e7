package cn.brinelor.sdk.mm.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Each download call opens a new connection with a 30 second read timeout; connection errors are
 * printed and turned into a null stream.
 */
public class HttpDownLoadUtil {
	public static boolean downFiletoDevice(Context context, String url, String dirName, String downLoadFileName) {
		// Empty or null url or file name fails before any network access; dirName is not checked.
		if (url == null || url.length() <= 0 || downLoadFileName == null || downLoadFileName.length() <= 0) {
			return false;
		}
		InputStream inputStream = getHttpInputStream(url);
		if (inputStream == null)
			return false;
		try {
			return writeFiletoDevice(context, inputStream, dirName, downLoadFileName);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Two empty or null strings count as unequal here, unlike String.equals.
	 */
	public static boolean equals(String first, String second) {
		if (first == null || first.length() <= 0 || second == null || second.length() <= 0) {
			return false;
		} else {
			return first.equals(second);
		}
	}

	private static InputStream getHttpInputStream(String url) {
		InputStream inputStream = null;
		try {
			URL url2 = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
			connection.setReadTimeout(30000);
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Reads the whole response with line breaks dropped, so "a\nb" becomes "ab". Returns null only
	 * when the connection failed; a read error returns the text read so far.
	 */
	public static String gettextfilestring(String url) {
		InputStream inputStream = getHttpInputStream(url);
		if (inputStream == null)
			return null;
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuffer sb = new StringBuffer("");
		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}

	/**
	 * Copies in 1 KB chunks, overwriting the file. Returns false on any I/O error; the output is
	 * flushed and closed in every case, but the input stream is left open.
	 */
	public static boolean writeFiletoDevice(Context context, InputStream inputStream, File file) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			byte[] bs = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(bs)) != -1) {
				fileOutputStream.write(bs, 0, len);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Creates the directory under the app's private storage and replaces any existing file.
	 * Returns what the copy returned, and false when the file could not be created.
	 */
	public static boolean writeFiletoDevice(Context context, InputStream inputStream, String nickPath, String nickFile) {
		File file = null;
		try {
			File dirFile = context.getDir(nickPath, Context.MODE_PRIVATE);
			if (!dirFile.exists())
				dirFile.mkdirs();
			file = new File(dirFile, nickFile);
			if (file.exists())
				file.delete();
			file.createNewFile();
			return writeFiletoDevice(context, inputStream, file);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
