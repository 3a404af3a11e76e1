/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

/** "Uploads" a readable file by answering with its file: URL. */
public class NosService {
	public AbortableFuture<String> upload(File file, String mimeType) {
		if (file == null || !file.canRead()) {
			return new AbortableFuture<String>(404, null);
		}
		return new AbortableFuture<String>(200, file.toURI().toString());
	}
}
