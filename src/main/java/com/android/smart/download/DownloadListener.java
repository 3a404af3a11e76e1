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
        // DownloadMgr sends a null info on a failed save or lookup: the bus cannot post null and
        // there is no row to update, so it is dropped.
        if (info == null)
            return;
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
