/*
 * Holds one immutable download request for TaskExecutor, which skips the checksum when md5 is
 * null.
 */
package com.didi.dimina.container.bundle.download;

/**
 * One module download: the module id, the md5 the zip must have, the url and the module folder
 * (the zip is saved beside it as folder + ".zip").
 */
public class DownloadTask {
    public final String moduleId;
    public final String md5;
    public final String url;
    public final String cachePath;

    public DownloadTask(String moduleId, String md5, String url, String cachePath) {
        this.moduleId = moduleId;
        this.md5 = md5;
        this.url = url;
        this.cachePath = cachePath;
    }

    @Override
    public String toString() {
        // The md5 is left out of this text, which download's error log prints.
        return "DownloadTask{" + moduleId + ", url=" + url + ", cachePath=" + cachePath + '}';
    }
}
