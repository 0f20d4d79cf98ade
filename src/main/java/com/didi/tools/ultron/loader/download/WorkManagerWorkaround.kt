package com.didi.tools.ultron.loader.download

import android.content.Context
import android.os.Build
import androidx.annotation.RestrictTo
import androidx.work.WorkManager
import com.didi.tools.ultron.loader.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * Workaround that downloads the queued tasks directly instead of relying on the WorkManager alone.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object WorkManagerWorkaround: NetworkStateTracker.NetworkStateListener<NetworkStateTracker.NetworkState> {
    private var workManager: WorkManager? = null
    private var workaroundStarted = false
    /**
     * Unlimited capacity means send never suspends, so tasks queued before the workaround starts
     * wait here.
     */
    private val downloadChannel = Channel<Downloader.TaskInfo>(Channel.UNLIMITED)
    private val failedTasks = Collections.synchronizedList(mutableListOf<Downloader.TaskInfo>())
    private val tag = Logger.buildTag("WorkManagerWorkaround")
    private lateinit var networkCheckUrl: String

    /**
     * Stores the work manager and the network check URL and listens for network state changes.
     */
    fun initialize(context: Context, workManager: WorkManager, networkCheckUrl: String) {
        this.workManager = workManager
        this.networkCheckUrl = networkCheckUrl
        try {
            // Called before initialize, networkCheckUrl is unset and the lateinit access throws,
            // which the catch turns into false.
            NetworkStateTracker(context).addListener(this)
        } catch (e: Exception) {
            // Failing to listen for network changes only disables the workaround.
        }
    }

    override fun onStateChanged(state: NetworkStateTracker.NetworkState?) {
        // A null state carries no connectivity information, so nothing is retried or started.
        if (null == state) return
        GlobalScope.launch {
            // When the network changed to be connected, it still might be not validated.
            if (state.isConnected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !state.isValidated) {
                if (recheckNetworkValidated()) {
                    // The started flag makes the consumer loop start once; starting it twice would
                    // run two loops taking from the same channel.
                    if (!workaroundStarted) {
                        workaroundStarted = true
                        startWorkaroundDownload()
                    }
                }
            }
            // Past this point the network is connected, whether or not the system has validated
            // it; the HEAD request decides.
            if (!state.isConnected) return@launch
            // Nothing to retry when no task has failed.
            if (failedTasks.isEmpty()) return@launch
            // Retry the failed tasks once the network is validated.
            if (recheckNetworkValidated()) {
                retryFailedTasks()
            }
        }
    }

    /**
     * Retries downloading the tasks that failed before.
     */
    fun retryFailedTasks(): Job {
        return GlobalScope.launch {
            Logger.getInstance().info(tag, "Retry failed tasks")
            val failedTaskList = mutableListOf<Downloader.TaskInfo>()
            failedTaskList.addAll(failedTasks)
            // Snapshot and clear before downloading, so a task that fails again is re-added to the
            // shared list for a later retry instead of being retried in this same pass.
            failedTasks.clear()
            failedTaskList.forEach { task ->
                withContext(Dispatchers.IO) {
                    Downloader.downloadWithRetry(task).onFailure {
                        failedTasks.add(task)
                    }
                }
            }
        }
    }

    /**
     * Downloads the tasks sent to the download channel, one after another.
     */
    fun startWorkaroundDownload(): Job {
        return GlobalScope.launch {
            Logger.getInstance().info(tag, "Start workaround download")
            // The loop never ends on its own; the channel is never closed, so receive suspends
            // until a task arrives and the coroutine lives for the process. Tasks are downloaded
            // one at a time, in send order.
            while (true) {
                val task = downloadChannel.receive()
                withContext(Dispatchers.IO) {
                    Downloader.downloadWithRetry(task).onFailure {
                        failedTasks.add(task)
                    }
                }
            }
        }
    }

    /**
     * Sends the tasks to the download channel of the workaround download.
     * @param tasks the tasks to download
     */
    fun downloadIfNeed(tasks: List<Downloader.TaskInfo>): Job {
        return GlobalScope.launch {
            tasks.forEach {
                downloadChannel.send(it)
            }
        }
    }

    /**
     * Checks whether the network is usable by sending a HEAD request to the network check URL.
     */
    internal suspend fun recheckNetworkValidated(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val url = URL(networkCheckUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.run {
                    connectTimeout = 15000
                    readTimeout = 15000
                    requestMethod = "HEAD"
                    // Any exception, including a timeout after 15 seconds or a bad URL, counts as
                    // not validated; the response code is not checked, so any HTTP reply counts as
                    // validated.
                    connect()
                }
                Logger.getInstance().info(tag, "Recheck network state validated=true")
                true
            } catch (e: Exception) {
                Logger.getInstance().info(tag, "Recheck network state validated=false")
                false
            }
        }
    }
}
