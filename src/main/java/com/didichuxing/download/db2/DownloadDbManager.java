/*
 * Implements the download-record store interface on top of greenDAO, translating each DownloadInfo
 * into a DownloadDbInfo row and back. The constructor opens upgrade_download.db through DaoMaster
 * and keeps one DAO from a default session. insert adds a row and writes the new id into the
 * caller's DownloadInfo, or rewrites the existing row when an id is present. update removes the
 * row with the given id, and findByUrl returns the rows for one URL. The public methods are
 * synchronized on the manager, so calls through one instance run one at a time.
 */
package com.didichuxing.download.db2;

import android.content.Context;

import com.didichuxing.download.db.DownloadInfo;
import com.didichuxing.download.db.DownloadInfoDao;
import com.didichuxing.upgrade.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用 GreenDao 进行数据库管理
 */
public class DownloadDbManager implements DownloadInfoDao {

    private DownloadDbInfoDao dao;

    public DownloadDbManager(Context context) {
        DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(context, "upgrade_download.db", null);
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade on the calling
        // thread, so constructing this manager does disk I/O.
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        dao = daoMaster.newSession().downloadDao;
    }

    @Override
    public synchronized void insert(final DownloadInfo downloadInfo) {
        DownloadDbInfo downloadDbInfo = new DownloadDbInfo();
        downloadDbInfo.end = downloadInfo.end;
        downloadDbInfo.fileSize = downloadInfo.fileSize;
        downloadDbInfo.start = downloadInfo.start;
        downloadDbInfo.threadId = downloadInfo.threadId;
        downloadDbInfo.progress = downloadInfo.progress;
        downloadDbInfo.url = downloadInfo.url;
        downloadDbInfo.size = downloadInfo.size;
        // A null id marks a record that was never saved; insert2 stores it and sets the id, so a
        // second call with the same object becomes an update of that row.
        if (downloadInfo.id == null) {
            insert2(downloadInfo);
        } else {
            downloadDbInfo.id = downloadInfo.id;
            // Every field, size included, is written onto the row whose _id equals the caller's
            // id.
            dao.update(downloadDbInfo);
        }
        Logger.log("UpgradeSDK_GreenDao", "更新数据库中的数据" + downloadInfo);
    }

    @Override
    public synchronized void update(DownloadInfo downloadInfo) {
        DownloadDbInfo downloadDbInfo = new DownloadDbInfo();
        downloadDbInfo.end = downloadInfo.end;
        downloadDbInfo.fileSize = downloadInfo.fileSize;
        downloadDbInfo.start = downloadInfo.start;
        downloadDbInfo.threadId = downloadInfo.threadId;
        downloadDbInfo.progress = downloadInfo.progress;
        downloadDbInfo.url = downloadInfo.url;
        downloadDbInfo.id = downloadInfo.id;
        // Only the id matters for delete, which removes by key; the other copied fields play no
        // part.
        dao.delete(downloadDbInfo);
    }

    @Override
    public synchronized List<DownloadInfo> findByUrl(String url) {
        try {
            List<DownloadInfo> downloadInfoList = new ArrayList<>();
            // Exact match on the URL column; all rows with that URL come back in one list, each
            // copied into a fresh DownloadInfo that keeps its id.
            List<DownloadDbInfo> dbInfoList = dao.queryBuilder().where(DownloadDbInfoDao
                    .Properties.url.eq(url)).build().list();
            for (DownloadDbInfo downloadInfo : dbInfoList) {
                DownloadInfo info = new DownloadInfo();
                info.progress = downloadInfo.progress;
                info.start = downloadInfo.start;
                info.end = downloadInfo.end;
                info.threadId = downloadInfo.threadId;
                info.fileSize = downloadInfo.fileSize;
                info.size = downloadInfo.size;
                info.url = downloadInfo.url;
                info.id = downloadInfo.id;
                downloadInfoList.add(info);
            }
            return downloadInfoList;
        } catch (Exception e) {
            // Any query failure is reported as null, not an empty list, so callers must tell "no
            // rows" apart from "query failed".
            return null;
        }
    }

    private synchronized void insert2(final DownloadInfo downloadInfo) {
        try {
            DownloadDbInfo downloadDbInfo = new DownloadDbInfo();
            downloadDbInfo.end = downloadInfo.end;
            downloadDbInfo.fileSize = downloadInfo.fileSize;
            downloadDbInfo.start = downloadInfo.start;
            downloadDbInfo.threadId = downloadInfo.threadId;
            downloadDbInfo.progress = downloadInfo.progress;
            downloadDbInfo.url = downloadInfo.url;
            downloadDbInfo.size = downloadInfo.size;
            // Forced to null so the statement binds NULL for _id and SQLite assigns a fresh key.
            downloadDbInfo.id = null;
            // dao.insert returns the new row id, which is written back into the caller's object;
            // if the insert throws, the exception is dropped and id stays null.
            downloadInfo.id = dao.insert(downloadDbInfo);
        } catch (Exception ignore) {
        }
    }
}
