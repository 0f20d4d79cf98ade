/*
 * Builds a DownloadManager whose start and stop calls pass straight to a DownloadTaskManager
 * backed by a DownloadDbManager for segment records. Each create call builds a new task manager,
 * which starts its own worker threads at once.
 */
package com.didichuxing.download;

import android.content.Context;

import com.didichuxing.download.net.DownloadTask;
import com.didichuxing.download.net.DownloadTaskManager;
import com.didichuxing.download.db2.DownloadDbManager;

public class DownloadManagerFactory {
    private Context context;

    public DownloadManagerFactory(Context context) {
        this.context = context;
    }

    public DownloadManager create() {
        return new DefaultDownloadManager(this.context);
    }

    private class DefaultDownloadManager implements DownloadManager {
        private DownloadTaskManager downloadTaskManager;

        DefaultDownloadManager(Context context) {
            // The builder throws on a null context and otherwise fills in a default connection
            // factory, one thread and the shared file provider.
            this.downloadTaskManager = new DownloadTaskManager.DownloadTaskManagerBuilder().setContext(context).setDao(new DownloadDbManager(context)).build();
        }

        @Override
        public void start(DownloadTask downloadTask) {
            this.downloadTaskManager.start(downloadTask);
        }

        @Override
        public void stop() {
            this.downloadTaskManager.stop();
        }
    }
}
