/*
 * Fetches a file over a URL connection into a temporary file, checks its MD5 against the expected
 * value and renames it into place. downloadFile returns early when the target already has the
 * right hash; otherwise it wraps a DownloadTask and passes it, with the temporary file, to
 * TaskExecutor. downloadWithRetry calls downloadFile up to five times. downloadTo copies the bytes
 * and can report progress to a ProgressListener.
 */
package com.didi.tools.ultron.loader.download

import androidx.annotation.RestrictTo
import com.didi.tools.ultron.loader.Logger
import com.didi.tools.ultron.loader.checksum.closeQuietly
import com.didi.tools.ultron.loader.checksum.fileMd5
import com.didi.tools.ultron.loader.checksum.secondsToMillis
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.concurrent.Callable

/**
 * Downloads a file from given URL, and saves its as specific file.
 * 1.Check if file exists.
 * 2.Download file and save it to destination.
 * Setting: the system property "ultron.so.host" (e.g. http://127.0.0.1:8096) serves each file from
 * that host in place of the host its URL names.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object Downloader {

    private val TAG = Logger.buildTag("FileDownloader")

    interface ProgressListener {
        fun onProgress(url : URL, total : Long, progress : Long)
    }

    fun downloadTo(address: URL, destination: File,
                   listener: ProgressListener? = null) {
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null

        try {
            val connection = address.openConnection()
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            outputStream = BufferedOutputStream(FileOutputStream(destination))
            inputStream = connection.getInputStream()

            val bytes = ByteArray(10240)
            var progressSinceLastCallback: Long = 0
            var totalProgress: Long = 0
            // contentLength is -1 when the server gives no length, and then only the 1 MiB
            // threshold triggers progress callbacks.
            val totalSize = connection.contentLength.toLong()
            do {
                val readCount = inputStream.read(bytes)
                if (readCount == -1) {
                    break
                }
                // This check runs after each read, so interrupting the thread stops the copy with
                // an IOException, and the finally block still closes both streams.
                if (Thread.currentThread().isInterrupted) {
                    throw IOException("Download was interrupted.")
                }
                totalProgress += readCount.toLong()
                if (listener != null) {
                    progressSinceLastCallback += readCount.toLong()
                    // Reports once 1048576 bytes have built up since the last report, or when the
                    // total reaches the declared length. With full 10240-byte reads, the 103rd
                    // read reaches 1054720 bytes and fires a report, leaving 6144 bytes counted
                    // toward the next one.
                    if (progressSinceLastCallback / 1048576L > 0 || totalProgress == totalSize) {
                        progressSinceLastCallback -= 1048576L
                        listener.onProgress(address, totalSize, totalProgress)
                    }
                }
                outputStream.write(bytes, 0, readCount)
            } while (true)
        } finally {
            closeQuietly(inputStream)
            closeQuietly(outputStream)
        }
    }

    data class TaskInfo(val dir: File,
                        val filename: String,
                        val url: String,
                        val md5: String)

    fun downloadWithRetry(info: TaskInfo): Result<Boolean> {
        val retryCount = 5
        var countDown = 0
        var throwable: Throwable? = null
        /**
         * countDown is compared before it increments, so the body runs for values 0 through 4,
         * five attempts in all. Success returns at once, and each failure overwrites throwable, so
         * the last error is the one returned.
         */
        while (countDown++ < retryCount) {
            try {
                downloadFile(info.url, info.md5, info.dir, info.filename)
                return Result.success(true)
            } catch (e: Throwable) {
                throwable = e
            }
        }
        return Result.failure(throwable!!)
    }

    fun downloadFile(url: String, md5: String,
                     dir: File, name: String) {
        val targetFile = File(dir, name)
        // When the target already holds the expected hash, no network request is made, so repeated
        // calls for a finished file do no download.
        if (targetFile.exists() && fileMd5(targetFile) == md5) {
            Logger.getInstance().info(TAG, "Download $url success, file exist")
            return
        }
        val tmpFile = File(dir, "$name.tmp")
        Logger.getInstance().info(TAG, "Trying download $url $name")
        val executor = TaskExecutor(secondsToMillis(30), 200)
        val task = DownloadTask(url, targetFile, tmpFile, name, md5)
        executor.execute(tmpFile, task)
    }

    private class DownloadTask(private val url: String,
                               private val file: File,
                               private val tmpFile: File,
                               private val name: String,
                               private val md5: String) : Callable<Unit?> {

        override fun call() {
            downloadAndVerify()
        }

        fun downloadAndVerify() {
            Logger.getInstance().info(TAG, "Start downloading $url to $file")
            // When the system property ultron.so.host is set, its value is prefixed to the path
            // and query of url in place of the scheme, host and port; otherwise url is used as
            // given. The bytes always go to tmpFile first.
            downloadTo(URL(System.getProperty("ultron.so.host")?.let { it + URL(url).file } ?: url), tmpFile)
            val downloadFileMD5 = fileMd5(tmpFile)
            Logger.getInstance().info(TAG, "Url $url download success ($downloadFileMD5) （$name）")

            // On a hash mismatch, both the temporary file and any existing target are deleted
            // before throwing, so a later call starts from nothing.
            if (downloadFileMD5 != md5) {
                deleteFiles(tmpFile, file)
                throw RuntimeException("Verification of download file $name failed! expect md5 $md5 but was $downloadFileMD5")
            }
            tmpFile.renameTo(file)
        }
    }

    fun deleteFiles(vararg files: File) {
        for (file in files) {
            file.delete()
        }
    }
}
