/*
 * Holds one stored download record, one row of DOWNLOAD_DB_INFO as mapped by DownloadDbInfoDao;
 * DownloadDbManager copies values between it and DownloadInfo.
 */
package com.didichuxing.download.db2;

/**
 * 下载信息实体
 */
public class DownloadDbInfo {
    /**
     * Null until the row is inserted, which lets SQLite pick the key; DownloadDbInfoDao then
     * writes the new row id back here.
     */
    public Long id;
    /** 线程 id */
    public int threadId;
    /** 下载地址 */
    public String url;
    /** 下载开始位置 */
    public long start;
    /** 下载的结束位置 */
    public long end;
    /** 下载进度 */
    public long progress;
    /** 文件大小*/
    public long fileSize;
    /**
     * Stored in its own SIZE column next to fileSize; toString leaves it and id out.
     */
    public long size;

    public DownloadDbInfo(Long id, int threadId, String url, long start, long end,
            long progress, long fileSize, long size) {
        this.id = id;
        this.threadId = threadId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.progress = progress;
        this.fileSize = fileSize;
        this.size = size;
    }

    public DownloadDbInfo() {
    }

    @Override
    public String toString() {
        return "DownloadDbInfo{" +
                "threadId=" + threadId +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", progress=" + progress +
                ", fileSize=" + fileSize +
                '}';
    }
}
