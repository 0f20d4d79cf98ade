/*
 * Holds the record for one download segment: the inclusive byte range it covers, the bytes written
 * so far, its thread index and the length of the whole file.
 */
package com.didichuxing.download.db;

public class DownloadInfo {
    public long end;
    public long fileSize;
    public Long id;
    public long progress;
    public long size;
    public long start;
    public int threadId;
    public String url;

    public String toString() {
        return "DownloadInfo{ , threadId= " + this.threadId + ", url= '" + this.url + '\'' + ", start= " + this.start + ", end= " + this.end + ", progress= " + this.progress + ", fileSize= " + this.fileSize + ", size= " + this.size + " }";
    }

    public static DownloadInfo create(String url, long start, long end, int threadId, long fileSize) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = url;
        downloadInfo.start = start;
        downloadInfo.end = end;
        // Ranges are inclusive, so start 0 and end 499 give a size of 500.
        downloadInfo.size = (end - start) + 1;
        downloadInfo.threadId = threadId;
        downloadInfo.fileSize = fileSize;
        return downloadInfo;
    }
}
