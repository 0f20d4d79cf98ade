/*
 * Receives a download's finished file, errors with numeric codes, progress counts and a
 * task-finished event.
 */
package com.didichuxing.download.net;

import java.io.File;

public interface DownloadListener {
    void onDownloadComplete(File file);

    void onError(Throwable error, int code);

    void onProgress(long downloaded, long total);

    void onTaskFinished();
}
