/*
 * Runs one download as a WorkManager job. It reads dir, filename, url and md5 from the input data,
 * calls Downloader.downloadFile, and then makes the saved file readable and executable by all
 * users. Any exception from those steps is captured rather than thrown, and the job asks
 * WorkManager to retry until the attempt limit is passed.
 */
package com.didi.tools.ultron.loader.download

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.RestrictTo
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.didi.tools.ultron.loader.Logger
import java.io.File

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    private val maxRetries = 30

    private val TAG = Logger.buildTag("DownloadWorker")

    @SuppressLint("SetWorldReadable")
    override fun doWork(): ListenableWorker.Result {
        Logger.getInstance().debug(TAG, "doWork: $inputData")
        val dir = File(inputData.getString("dir")!!)
        val filename = inputData.getString("filename")!!
        val url = inputData.getString("url")!!
        val md5 = inputData.getString("md5")!!

        val result = runCatching {
            Downloader.downloadFile(url, md5, dir, filename)
            File(dir, filename).run {
                setReadable(true, false)
                setExecutable(true, false)
                setWritable(true)
            }
        }

        return when {
            result.isSuccess -> Result.success()

            // runAttemptCount starts at 0, so runs 0 through 30 return retry, and the 32nd run
            // reports failure with the exception message under "err".
            runAttemptCount <= maxRetries -> Result.retry()

            else -> Result.failure(
                workDataOf(
                    "err" to result.exceptionOrNull()?.message
                )
            )
        }
    }

}
