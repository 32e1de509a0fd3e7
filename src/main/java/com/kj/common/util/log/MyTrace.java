package com.kj.common.util.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*******************************************************************************
 * log production class
 * 
 * <pre>
 * Notes:
 * <li> log print</li>
 * <li> log write file</li>
 * </pre>
 * 
 ******************************************************************************/
public final class MyTrace {
	/** Applied log print */
	private final static String LOG_TAG = "goodluck";

	/**
	 * Created on the first file write and reused afterwards.
	 */
	private static File logFile = null;

	/** true to turn on log */
	public static boolean logState = false;

	/** true write logs into the file */
	public static boolean fileLog = false;
	/** level control */
	public static boolean verboseEnable = true;
	public static boolean debugEnable = true;
	public static boolean infoEnable = true;
	public static boolean warnEnable = true;
	public static boolean errorEnable = true;

	/** Counts the key presses of the secret log toggle operation */
	public static int logToggleConst = 0;

	/**
	 * Use continuous key presses as a secret operation to turn the log on and off
	 */
	public static void accumulateLogConst() {
		// Post-increment: the 21st call turns logging on and the 25th turns it off; later calls
		// change nothing until clearLogConst. The message is logged after switching on and before
		// switching off, so both are printed.
		if(logToggleConst++ == 20) {
			logState = true;
			logI("log turn on");
		} else if(logToggleConst == 25) {
			logI("log turn off");
			logState = false;
		}
	}

	public static void clearLogConst() {
		logToggleConst = 0;
	}

	/**
	 * output log
	 * 
	 * @param msg
	 */
	public static void logV(String msg) {
		/** 1、output log when flag is true */
		if(logState && verboseEnable) {
			Log.v(LOG_TAG, msg);
		}
		/** 2、write logs into the file when flag is true */
		if(fileLog) {
			writeFile("V", msg);
		}
	}

	public static void logD(String msg) {
		/** 1、output log when flag is true */
		if(logState && debugEnable) {
			Log.d(LOG_TAG, msg);
		}
		/** 2、write logs into the file when flag is true */
		if(fileLog) {
			writeFile("D", msg);
		}
	}

	public static void logI(String msg) {
		/** 1、output log when flag is true */
		if(logState && infoEnable) {
			Log.i(LOG_TAG, msg);
		}
		/** 2、write logs into the file when flag is true */
		if(fileLog) {
			writeFile("I", msg);
		}
	}

	public static void logW(String msg) {
		if(logState && warnEnable) {
			Log.w(LOG_TAG, msg);
		}
		if(fileLog) {
			writeFile("W", msg);
		}
	}

	public static void logE(String msg) {
		// Errors skip logState and the level flags and always reach logcat.
		Log.e(LOG_TAG, msg);
		if(fileLog) {
			writeFile("E", msg);
		}
	}

	/**
	 * Write log;
	 * 
	 * @param msg
	 */
	public static void writeFile(String title, String msg) {
		/**
		 * Write log only when file logging is on;
		 */
		if(fileLog) {
			// Checked again so direct callers also respect the switch; fileLog does not depend on
			// logState.
			try {
				// get the SDCard state
				String sdCardExist = Environment.getExternalStorageState();

				// Determine the existence of SDCard
				boolean hasSDCard = sdCardExist.equals(Environment.MEDIA_MOUNTED);
				// If you have SDCard, write logs in SDCard if no, not write log
				if(!hasSDCard) {
					Log.e(LOG_TAG, "writeFile():sd card not found!");
				} else {
					// Logged in the SDCard writing pathname
					if(logFile == null) {
						// The file is log_goodluck.txt in the root of external storage.
						logFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "log_" + LOG_TAG + ".txt");
						if(!logFile.exists()) {
							logFile.createNewFile();
						}
						if(!logFile.exists()) {
							Log.e(LOG_TAG, "writeFile():File create failed!");
							return;
						}
					}

					if(logFile != null) {
						// Log the content output stream using FileOutputStream
						FileOutputStream fos = new FileOutputStream(logFile, true);
						// system time
						SimpleDateFormat formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]:");
						Date curDate = new Date(System.currentTimeMillis());// get the current time
						String dataString = formatter.format(curDate);
						// Each line looks like <I>[yyyy-MM-dd HH:mm:ss]:msg and ends with CRLF;
						// bytes use the default charset.
						byte[] bytes = ("<" + title + ">" + dataString + msg + "\r\n").getBytes();
						try {
							fos.write(bytes);
						} finally {
							fos.close();
						}
					} else {
						Log.e(LOG_TAG, "writeFile():File create failed!");
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats an exception and its stack trace as a string
	 */
	public static String getExceptionString(Exception e) {
		StackTraceElement[] stes = e.getStackTrace();
		// One CRLF-ended line for the exception, then one per stack frame, indented by four
		// spaces.
		String exceptionString = e.toString() + "\r\n";
		for (int i = 0; i < stes.length; i++) {
			exceptionString = exceptionString + "    " + stes[i].toString() + "\r\n";
		}

		return exceptionString;
	}

}
