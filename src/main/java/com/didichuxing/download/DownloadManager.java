/*
 * Declares the start and stop contract that download managers implement.
 */
package com.didichuxing.download;

import com.didichuxing.download.net.DownloadTask;

public interface DownloadManager {
    void start(DownloadTask downloadTask);

    void stop();
}
