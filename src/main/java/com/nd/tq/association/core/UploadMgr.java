/*
 * Uploads local files synchronously. getFid starts an asynchronous upload to the server's
 * upload_to address and blocks on a latch until the callback stores the returned fid or the
 * timeout passes. getFids repeats this for each path in order.
 */
package com.nd.tq.association.core;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.apiconnection.UploadFileMgr;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.app.server.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 文件上传：把本地文件上传到服务器的上传地址(upload_to)，返回服务器的文件id(fid)。
 * 阻塞调用：上传在UploadFileMgr自己的线程进行，调用线程等待结果。
 */
public class UploadMgr {
	private static final long TIMEOUT_SECONDS = 60;

	public interface OnUploadOneFileListener {
		/** 每个文件上传完成后回调（子线程），失败时fid为空 */
		void onUpload(int index, String fid);
	}

	/** 上传一个文件，失败返回null */
	public static String getFid(String path) {
		// A one-element array lets the anonymous callback hand its result back to this thread.
		final String[] fid = new String[1];
		final CountDownLatch latch = new CountDownLatch(1);
		Server server = GlobalHelper.getInstance().getServer();
		String url = server == null ? null : server.getUpload_to();
		UploadFileMgr mgr = UploadFileMgr.getInstance();
		mgr.init();
		mgr.uploadFile(new Request(url, new RequestParams(), path), path, new UploadFileMgr.UpLoadListener() {
			@Override
			public void onCompleted(JSONObject json) {
				if (json != null && json.optString("fid").length() > 0) {
					fid[0] = json.optString("fid");
				}
				latch.countDown();
			}
		}, true);
		try {
			// Returns after at most 60 seconds; on timeout or interrupt fid[0] may still be null,
			// which counts as failure.
			latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fid[0];
	}

	/** 依次上传，遇到失败即停止：返回的id个数少于路径个数表示有文件上传失败 */
	public static List<String> getFids(List<String> paths) {
		return getFids(paths, null);
	}

	public static List<String> getFids(List<String> paths, OnUploadOneFileListener listener) {
		List<String> fids = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			String fid = getFid(paths.get(i));
			if (listener != null) {
				listener.onUpload(i, fid);
			}
			// The listener hears about the failed file before the loop stops; for paths a, b, c
			// with b failing, it gets calls for 0 and 1, and the result holds only a's fid.
			if (fid == null) {
				break;
			}
			fids.add(fid);
		}
		return fids;
	}
}
