/*
 * Declares storage for segment records, looked up by download URL.
 */
package com.didichuxing.download.db;

import java.util.List;

public interface DownloadInfoDao {
    void insert(DownloadInfo downloadInfo);

    List<DownloadInfo> findByUrl(String url);

    void update(DownloadInfo downloadInfo);
}
