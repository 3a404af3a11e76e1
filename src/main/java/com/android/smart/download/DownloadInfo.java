/*
 * Holds one download task: source url, target directory and file name, absolute save path, total
 * and current sizes, status and error code. Each notify method first sets status to the matching
 * Downloads constant. It then calls the matching callback of the listener given to setlistener,
 * or, when none is set, posts this object through TalneRio.getInstance().post. Receivers therefore
 * read the state from the object itself.
 */
package com.android.smart.download;

import org.talnerio.TalneRio;

import java.io.File;

/**
 * 一个下载任务的信息；notify*方法更新状态并通知监听器(未设监听器时直接在TalneRio上发布自身)
 */
public class DownloadInfo {

	/**
	 * Null until assigned with setId.
	 */
	private Long id;
	private String url;
	private String dir;
	private String name;
	private String saveFile;
	/**
	 * -1 means the total size is not known yet.
	 */
	private int size;
	private int currentSize;
	private int status;
	private int errorCode;
	private IDownloadListener listener;

	public DownloadInfo() {
	}

	/** 保存为dir/name，总大小未知(-1) */
	public DownloadInfo(String url, String dir, String name) {
		this.url = url;
		this.dir = dir;
		this.name = name;
		// The save path is derived once here; later setDir or setName calls do not update
		// saveFile.
		this.saveFile = new File(dir, name).getAbsolutePath();
		this.size = -1;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(String saveFile) {
		this.saveFile = saveFile;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setlistener(IDownloadListener listener) {
		this.listener = listener;
	}

	/** 已下载百分比0~100，总大小未知时为0 */
	public int getPercent() {
		// Multiplying as a long avoids int overflow. For example, currentSize 30,000,000 of size
		// 60,000,000 gives 3,000,000,000 / 60,000,000 = 50, whereas 30,000,000 * 100 would
		// overflow an int.
		return size <= 0 ? 0 : (int) (currentSize * 100L / size);
	}

	/** 文件在下载前已完整存在 */
	public boolean isExistsBefore() {
		return errorCode == Downloads.ERROR_EXISTS;
	}

	public void notifyStart() {
		// Status is set before notifying, so the listener or the posted object already shows the
		// new state.
		status = Downloads.STATUS_START;
		if (listener != null) listener.onStart(this); else TalneRio.getInstance().post(this);
	}

	public void notifyProgress() {
		status = Downloads.STATUS_DOWNLOADING;
		if (listener != null) listener.onProgress(this); else TalneRio.getInstance().post(this);
	}

	public void notifySuccess() {
		status = Downloads.STATUS_SUCCESS;
		if (listener != null) listener.onSuccess(this); else TalneRio.getInstance().post(this);
	}

	public void notifyFail() {
		status = Downloads.STATUS_FAIL;
		if (listener != null) listener.onFail(this); else TalneRio.getInstance().post(this);
	}

	/** 暂停时保持暂停状态，否则置为取消 */
	public void notifyCancel() {
		// Checked before notifying, so receivers can tell a pause from a cancel through
		// getStatus().
		if (status != Downloads.STATUS_PAUSE) {
			status = Downloads.STATUS_CANCEL;
		}
		if (listener != null) listener.onCancel(this); else TalneRio.getInstance().post(this);
	}
}
