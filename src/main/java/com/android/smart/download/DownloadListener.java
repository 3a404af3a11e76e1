package com.android.smart.download;

import org.talnerio.TalneRio;

/**
 * Every event is posted on TalneRio first, then persisted; progress is not persisted, so after a
 * restart currentSize comes from the last start, success, fail or cancel.
 */
public class DownloadListener implements IDownloadListener {
    private IDownloadDao dao;

    public DownloadListener(IDownloadDao dao) {
        this.dao = dao;
    }

    @Override
    public void onStart(DownloadInfo info) {
        TalneRio.getInstance().post(info);
        if (dao != null)
            dao.update(info.getId(), info);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        TalneRio.getInstance().post(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        TalneRio.getInstance().post(info);
        if (dao != null)
            dao.update(info.getId(), info);
    }

    @Override
    public void onFail(DownloadInfo info) {
        // Posts before the null check, so subscribers may receive the null info that DownloadMgr
        // sends on a failed lookup; with that null the dao update call throws.
        TalneRio.getInstance().post(info);
        if (dao != null)
            dao.update(info.getId(), info);
    }

    @Override
    public void onCancel(DownloadInfo info) {
        TalneRio.getInstance().post(info);
        if (dao != null)
            dao.update(info.getId(), info);
    }
}
