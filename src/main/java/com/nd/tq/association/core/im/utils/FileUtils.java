/*
 * Resolves storage paths under external storage, or the app cache directory when no card is
 * mounted. It also creates files, directories and .nomedia markers, and copies files. It streams a
 * download into an OutputStream while reporting progress to an Android Handler. The static paths
 * are computed when the class loads, so SmartApplication.mInstance must already be set by then.
 * write2SDFromInput and sendMsg are instance methods that share the downLoadFileSize counter.
 */
package com.nd.tq.association.core.im.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.smart.app.SmartApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

	private final static String TAG = "FileUtils";

	/**
	 * Both roots are read once at class initialisation and do not follow later changes in mount
	 * state.
	 */
	private static String mSdRootPath = Environment
			.getExternalStorageDirectory().getPath();
	private static String mDataRootPath = SmartApplication.mInstance
			.getCacheDir().getPath();
	private static final String BASE_FILE_PATH = File.separator + "SPMama";
	public static final String BASE_IMAGE_DIR_PATH = FileUtils.BASE_FILE_PATH
			+ File.separator + "images" + File.separator;
	/**
	 * With "/" as separator this is "/SPMama/images/cache/", appended to a root with no trailing
	 * slash.
	 */
	public static final String BASE_IMAGE_CACHE_PATH = FileUtils.BASE_IMAGE_DIR_PATH
			+ "cache" + File.separator;


	/**
	 * This path ends with "/", so getSDFilePath(path) and creatSDDir expect a name without a
	 * leading separator.
	 */
	private static final String SDPATH = Environment
			.getExternalStorageDirectory() + "/";

	private int downLoadFileSize;

	public String getSDPATH() {
		return SDPATH;
	}
	public static File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + "/" + fileName);
		// The boolean from createNewFile is ignored, so an existing file is returned as it is; an
		// IOException propagates.
		file.createNewFile();
		return file;
	}


	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static String getFilePath() {
		String filepath = "";
		if (hasSDCard()) {
			filepath = mSdRootPath;
		} else
			filepath = mDataRootPath;

		return filepath;
	}

	public static String getImageCacheDirectory() {
		// With a mounted card this gives "<external root>/SPMama/images/cache/"; otherwise the
		// cache directory takes the place of the external root.
		String filepath = getFilePath() + BASE_IMAGE_CACHE_PATH;
		return filepath;
	}

	public static String getSDFilePath(String path) {

		return SDPATH + path;
	}

	public static String getSDFilePath() {

		return SDPATH;
	}

	public static String getMyApplicationName() {

		return "yqczedu.apk";
	}

	public static String getNameByGenerate() {
		return getUUID() + ".apk";
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);

		// The mkdirs result is ignored, so the returned File may not exist.
		dir.mkdirs();

		return dir;
	}

	public static File creatDir(String name) {
		File dir = new File(name);
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileDelete(String fileName) {

		File file = new File(fileName);
		// True when nothing exists at the path.
		return !file.exists();
	}

	/**
	 * Deletes any file at the path and then reports whether it still exists, so true means the
	 * delete did not take effect.
	 */
	public static boolean isFileExist(String fileName) {

		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		Log.v(TAG, "SDPATH + fileName : " + fileName);
		return file.exists();
	}

	public static void copyFile(File f1, File f2) {
		try {
			// Null arguments return silently; I/O errors are printed and not thrown to the caller.
			if (f1 == null || f2 == null) {
				return;
			}

			FileInputStream in = new FileInputStream(f1);
			FileOutputStream out = new FileOutputStream(f2);
			byte[] buffer = new byte[1024 * 4];
			int ins;

			// Copies in 4 KB chunks until read returns -1.
			while ((ins = in.read(buffer)) != -1) {
				out.write(buffer, 0, ins);
			}

			in.close();
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void createNomedia(String sbPath) {

		StringBuilder path = new StringBuilder();
		// On Android a .nomedia file tells the media scanner to skip its directory.
		path.append(sbPath).append("/.nomedia");
		File file = new File(path.toString());
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void write2SDFromInput(String urlStr,int fileSize,
			InputStream input, Handler handler,OutputStream output) throws IOException {

		// The counter is reset on each call; the first message (what 0) carries the expected
		// fileSize in arg1.
		downLoadFileSize = 0;
		sendMsg(0, fileSize, handler,"");

		byte[] buffer = new byte[1024 * 4];
		int numread;
		int downloadCount = 0;

		// The loop also stops on a zero-byte read, not just at end of stream.
		while ((numread = input.read(buffer)) > 0) {
			downloadCount++;
			output.write(buffer, 0, numread);
			downLoadFileSize += numread;
			// Progress goes out on chunks 1, 5, 9 and so on; with full 4 KB reads that is roughly
			// once every 16 KB.
			if (downloadCount % 4 == 1) {
				sendMsg(1, downLoadFileSize, handler,"");
			}
		}
		
		// The completion message (what 2, obj urlStr) is sent only when the byte count exactly
		// equals fileSize; a short or long stream sends none.
		if(fileSize==downLoadFileSize){
			sendMsg(2, 0, handler,urlStr);
		}
	}

	public void sendMsg(int flag, int downLoadFileSize, Handler handler,
			String urlStr) {

		// handler must be non-null; what is 0 for start, 1 for progress and 2 for done, and arg1
		// holds the byte count.
		Message msg = new Message();
		msg.arg1 = downLoadFileSize;
		msg.obj = urlStr;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
