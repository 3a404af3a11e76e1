/*
 * Receives download stage events; DownloadMgr may pass null to onFail.
 */
package com.android.smart.download;

public interface IDownloadListener {

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onFail(DownloadInfo info);

    void onCancel(DownloadInfo info);
}
