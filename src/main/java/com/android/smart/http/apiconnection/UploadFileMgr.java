/*
 * Uploads one local file as a multipart/form-data POST and hands the server's JSON reply to a
 * listener. uploadFile either runs upload on the caller's thread or starts a worker thread
 * registered in a shared set. A worker calls back only if it can still remove itself from that
 * set, so clear() drops pending callbacks by emptying the set and interrupting the threads. upload
 * uses the request url, falling back to "upload_to" from APIConnection.server_info. It writes each
 * parameter as a form field, then the file under the field name "file", and parses an HTTP 200
 * body as JSON; any other outcome yields null.
 */
package com.android.smart.http.apiconnection;

import android.text.TextUtils;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.jalnelia.sdk.APIConnection;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文件上传：以multipart/form-data POST到上传地址(请求的url，为空时取服务器信息的upload_to)，
 * 文件字段名为"file"，请求参数作普通字段；服务器返回的JSON对象交给回调，失败时为null
 */
public class UploadFileMgr {

	public interface UpLoadListener {
		void onCompleted(JSONObject jsonObject);
	}

	/**
	 * Separator placed between the multipart parts; it must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----SmartUploadBoundary7d4a6d158c9";
	private static UploadFileMgr instance;
	/**
	 * Live async uploads; created by init and shared between uploadFile, the workers and clear.
	 */
	private Set<Thread> workers;

	public static synchronized UploadFileMgr getInstance() {
		if (instance == null) {
			instance = new UploadFileMgr();
		}
		return instance;
	}

	public synchronized void init() {
		if (workers == null) {
			workers = Collections.synchronizedSet(new HashSet<Thread>());
		}
	}

	/** 放弃进行中的异步上传，它们不再回调 */
	public synchronized void clear() {
		if (workers != null) {
			for (Thread thread : workers.toArray(new Thread[0])) {
				thread.interrupt();
			}
			workers.clear();
		}
	}

	/** isAsync为true时在新线程上传并在该线程回调，否则在当前线程上传并回调 */
	public void uploadFile(final Request request, final String path, final UpLoadListener listener, boolean isAsync) {
		if (!isAsync) {
			// Synchronous mode calls back directly, even with null, and never touches workers.
			listener.onCompleted(upload(request, path));
			return;
		}
		// Ensures the worker set exists before the thread is added to it.
		init();
		Thread thread = new Thread("UploadFileMgr") {
			@Override
			public void run() {
				JSONObject result = upload(request, path);
				// remove returns false once clear() has emptied the set, and that is what
				// suppresses the callback.
				if (workers.remove(this)) {
					listener.onCompleted(result);
				}
			}
		};
		// Added before start, so a running worker finds itself in the set unless clear has run.
		workers.add(thread);
		thread.start();
	}

	private JSONObject upload(Request request, String path) {
		HttpURLConnection conn = null;
		try {
			String url = request == null ? null : request.getUrl();
			if (TextUtils.isEmpty(url) && APIConnection.server_info != null) {
				url = APIConnection.server_info.optString("upload_to");
			}
			File file = new File(path);
			// A missing url, or a path that is not a regular file, returns null before any
			// connection opens.
			if (TextUtils.isEmpty(url) || !file.isFile()) {
				return null;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s between reads.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			RequestParams params = request == null ? null : request.getParams();
			if (params != null) {
				List<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();
				for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
					fields.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				// Fields follow the same order as the form body: plain strings first, then object
				// values flattened by getParamsList.
				fields.addAll(params.getParamsList(null, params.getUrlParamsWithObjects()));
				for (BasicNameValuePair field : fields) {
					// Each part is the boundary line, a Content-Disposition header naming the
					// field, a blank line, the value and CRLF, all encoded as UTF-8.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getName()
							+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			// The MIME type is guessed from the file name; names with no known type fall back to
			// application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The closing delimiter adds "--" after the boundary to end the multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// Only 200 counts as success; any other code, including other 2xx codes, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			is.close();
			// A body that is not a JSON object throws, and the catch below turns that into null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnects on every path, including the early returns after the connection was
				// opened.
				conn.disconnect();
			}
		}
	}
}
