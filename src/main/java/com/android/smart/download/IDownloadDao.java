/*
 * Stores download records: row id keys updates, URL keys lookups and existence checks.
 */
package com.android.smart.download;

public interface IDownloadDao {

    boolean isExist(String url);

    long saveInfo(DownloadInfo info);

    DownloadInfo getInfo(String url);

    void update(Long id, DownloadInfo info);

    void delete(Long id);

    void delete(String url);
}
