package com.android.smart.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**write log.
 * 
 **/
public class Logger {
	private static final String LOG_DIR_DEFAULT = "log";

	private static final int VERBOSE = 2;
	private static final int DEBUG = 3;
	private static final int INFO = 4;
	private static final int WARN = 5;
	private static final int ERROR = 6;

	private static Context mContext;
	private static Boolean isDebug = true;
	private final static String BASE_FILENAME = "app.log";
	/*
	 * Time format: [yyyy-MM-dd HH:mm:ss]
	 */
	private static final SimpleDateFormat TIMESTAMP_FMT = new SimpleDateFormat(
			"[yyyy-MM-dd HH:mm:ss] ");

	private static String logDirName = "";

	/**set debug model.
	 * @param context context.
	 * @param logDir log dir.
	 * @param debug debug.
	 */
	public static void setDebug(Context context, String logDir, boolean debug) {

		mContext = context;
		isDebug = debug;
		logDirName = logDir;
		// Resolving the file here creates the log directory up front.
		getLogFile(context);
	}

	/**v.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void v(String tag, String msg) {
		println(VERBOSE, tag, msg);
	}

	/**d.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void d(String tag, String msg) {
		println(DEBUG, tag, msg);
	}

	/**i.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void i(String tag, String msg) {
		println(INFO, tag, msg);
	}

	/**w.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void w(String tag, String msg) {
		println(WARN, tag, msg);
	}

	/**e.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void e(String tag, String msg) {
		println(ERROR, tag, msg);
	}

	/**print to logcat and append to the log file.
	 * @param priority p.
	 * @param tag tag.
	 * @param msg msg.
	 */
	private static void println(int priority, String tag, String msg) {
		// When debug is off nothing is logged, neither to logcat nor to the file; null or empty
		// messages are dropped too.
		if (isDebug) {
			if (msg != null && !msg.isEmpty()) {
				switch (priority) {
				case VERBOSE:
					Log.v(tag, msg);
					break;
				case DEBUG:
					Log.d(tag, msg);
					break;
				case INFO:
					Log.i(tag, msg);
					break;
				case WARN:
					Log.w(tag, msg);
					break;
				case ERROR:
					Log.e(tag, msg);
					break;

				default:
					break;
				}
				// Each file line reads "[timestamp] priority|tag|msg", e.g. "[... ] 4|Net|ok" for
				// an info call.
				String LOG_TYPE = priority + "";
				String printMessage = LOG_TYPE + '|' + tag + '|' + msg;
				Writer out = null;
				try {
					// Opened in append mode and closed per call, so every line reaches disk but
					// each call reopens the file.
					out = new BufferedWriter(new FileWriter(
							getLogFile(mContext), true), 2048);
					out.write(TIMESTAMP_FMT.format(new Date()));
					out.write(printMessage);
					out.write('\n');
					out.flush();
					out.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**file directory.
	 * @param context context.
	 * @return f.
	 */
	private static File getLogFile(Context context) {
		File logDir = null;
		File file = null;
		String filename = null;
		// With a directory name set, logs go to <external storage>/<logDirName>/log/app.log;
		// otherwise to the disk cache log folder.
		if (!TextUtils.isEmpty(logDirName)) {
			String dirPath = Environment.getExternalStorageDirectory()
					.toString() + File.separator + logDirName + File.separator
					+ LOG_DIR_DEFAULT + File.separator;
			logDir = new File(dirPath);
			if (!logDir.exists()) {
				FileUtils.creatDir(dirPath);
			}
			filename = dirPath + BASE_FILENAME;
			file = new File(filename);
		} else {
			logDir = CacheUtil.getDiskCacheDir(context, LOG_DIR_DEFAULT);
			if (!logDir.exists()) {
				logDir.mkdirs();
				try {
					// Only made when the cache folder is first created, so it keeps media scanners
					// out of it.
					new File(logDir, ".nomedia").createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			filename = logDir.getAbsolutePath() + File.separator + BASE_FILENAME;
			file = new File(filename);

		}

		return file;
	}

	/**printed.
	 * @param msg msg.
	 * @return build.
	 */
	@SuppressWarnings("unused")
	private static String buildMessage(String msg) {
		// Index 2 skips this method and its direct caller, naming the method one level further up.
		final StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		return (caller.getClassName() + '.' + caller.getMethodName() + "(): " + msg);
	}
}
